// Stand-in for jlog (com.jiongbull:jlog, not served here): where a logger's files are uploaded.
package com.jiongbull.jlog;

public interface IStorage {

    void upload(Logger logger);
}
