// Stand-in for the app's backend: files (APK, PDF, images), the Qiniu and Aliyun OSS upload endpoints and the web pages the app opens.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import backend.BackendServer.ApiError;
import backend.BackendServer.Req;

import static backend.BackendServer.obj;

/**
 * Uploads: Qiniu form upload (multipart POST with token, key and file) and its block upload
 * (mkblk, bput, mkfile); Aliyun OSS PutObject (PUT /bucket/object, or the bucket's virtual host).
 * Uploaded files are kept in memory and served back by GET on their path.
 */
class FileHandlers {

    private static final String QINIU_AK = "standin-ak";
    private static final String QINIU_SK = "standin-sk";
    private static final String QINIU_BUCKET = "fkls-headpic";

    private final Store store;
    /** Qiniu block uploads in progress: ctx -> bytes so far. */
    private final Map<String, ByteArrayOutputStream> blocks = new LinkedHashMap<>();

    FileHandlers(BackendServer server) {
        store = server.store;
        server.get("student/qiniu/token", req -> qiniuToken());
        seedFiles();
    }

    private void put(String path, String type, byte[] data) {
        store.files.put(path, new Store.StoredFile(type, data));
    }

    // ---- seeded files ----

    private void seedFiles() {
        JSONObject v = store.seed.getJSONObject("version");
        put("/files/" + v.getString("file"), "application/vnd.android.package-archive", apk(v));
        put("/files/moment.pdf", "application/pdf", pdf("学习资料"));
    }

    private static byte[] apk(JSONObject v) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                ZipEntry e = new ZipEntry("AndroidManifest.xml");
                e.setTime(0);
                zip.putNextEntry(e);
                zip.write(("<manifest package=\"com.lornevel.student.module.main\" android:versionCode=\""
                        + v.getIntValue("versionCode") + "\" android:versionName=\"" + v.getString("versionName") + "\"/>")
                        .getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
                e = new ZipEntry("classes.dex");
                e.setTime(0);
                zip.putNextEntry(e);
                zip.write(new byte[]{'d', 'e', 'x', '\n', '0', '3', '5', 0});
                zip.closeEntry();
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A one-page PDF with a line of (ASCII) text. */
    static byte[] pdf(String title) {
        String text = "Lornevel study notes";
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                null,
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        String stream = "BT /F1 24 Tf 72 760 Td (" + text + ") Tj ET";
        objs[3] = "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream";
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objs.length];
        for (int i = 0; i < objs.length; i++) {
            offsets[i] = sb.length();
            sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R /Info << /Title (")
                .append(title.hashCode()).append(") >> >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A small PNG in a colour taken from its path, so different images look different. */
    static byte[] png(String path) {
        BufferedImage img = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x404040 | (path.hashCode() & 0xbfbfbf)));
        g.fillRect(0, 0, 120, 120);
        g.setColor(Color.WHITE);
        g.fillOval(35, 35, 50, 50);
        g.dispose();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- dispatch of everything that is not an API route ----

    void serve(HttpExchange ex, Req req) throws IOException {
        String type = req.headers.getFirst("Content-Type");
        String path = req.path;
        if ("PUT".equals(req.method)) {
            ossPut(ex, req);
        } else if ("POST".equals(req.method) && (path.contains("/mkblk/") || path.contains("/bput/") || path.contains("/mkfile/"))) {
            qiniuBlock(ex, req);
        } else if ("POST".equals(req.method) && type != null && type.startsWith("multipart/form-data")) {
            qiniuForm(ex, req, type);
        } else if ("GET".equals(req.method) || "HEAD".equals(req.method)) {
            get(ex, req);
        } else {
            notFound(ex);
        }
    }

    private void get(HttpExchange ex, Req req) throws IOException {
        String path = req.path;
        Store.StoredFile f = store.files.get(path);
        String bucket = virtualBucket(req);
        if (f == null && bucket != null) {
            f = store.files.get("/" + bucket + path);
        }
        if (f != null) {
            BackendServer.send(ex, 200, f.contentType, f.data);
        } else if (path.startsWith("/files/") && (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".gif"))) {
            BackendServer.send(ex, 200, "image/png", png(path));
        } else if (path.startsWith("/files/wrong/") && path.endsWith(".pdf")) {
            BackendServer.send(ex, 200, "application/pdf", pdf(path.substring(path.lastIndexOf('/') + 1)));
        } else if (path.startsWith("/files/video/")) {
            BackendServer.send(ex, 200, "video/mp4", ("video " + path).getBytes(StandardCharsets.UTF_8));
        } else if (webTitle(path) != null) {
            BackendServer.send(ex, 200, "text/html;charset=UTF-8", page(path, req).getBytes(StandardCharsets.UTF_8));
        } else {
            notFound(ex);
        }
    }

    private static void notFound(HttpExchange ex) throws IOException {
        BackendServer.send(ex, 404, "application/json;charset=UTF-8",
                "{\"status\":404,\"message\":\"接口不存在\",\"data\":null}".getBytes(StandardCharsets.UTF_8));
    }

    // ---- web pages ----

    private static final String[][] PAGES = {
            {"/v2-studentapp-answer/topiclistv3", "答题"},
            {"/v2-studentapp-answer/studenttopic", "作业详情"},
            {"/v2-studentapp-answer/outsidetopicList", "课后练习"},
            {"/v2-studentapp-answer/outsidetesttopiclist", "测试"},
            {"/v2-studentapp-answer/outsideAudioTopicList", "听力练习"},
            {"/v2-studentapp-answer/correcttopiclist", "订正作业"},
            {"/v2-studentapp-answer/wrongtopiclistv2", "错题本"},
            {"/v2-studentapp-answer/practicetopicv2", "错题练习"},
            {"/v2-studentapp-answer/testList", "测试列表"},
            {"/v2-studentapp-answer/handout", "讲义"},
            {"/v2-studentapp-answer/preview", "课前预习"},
            {"/students/latestv2", "学习动态"},
            {"/table/point", "知识点表格"},
            {"/dynamic/detail", "动态详情"},
            {"/parents/studentmessage", "用户服务协议"},
            {"/web/share/lecture", "讲义分享"},
            {"/web/teacher", "老师主页"},
            {"/web/", "页面"},
    };

    static String webTitle(String path) {
        for (String[] p : PAGES) {
            if (path.equals(p[0]) || path.startsWith(p[0]) && p[0].endsWith("/")) {
                return p[1];
            }
        }
        return null;
    }

    private String page(String path, Req req) {
        String title = webTitle(path);
        StringBuilder body = new StringBuilder();
        JSONObject work = Store.find(store.works, "workId", req.query.get("workId"));
        JSONObject moment = Store.find(store.moments, "momentId", req.query.get("momentId"));
        if (moment != null && moment.getString("momentTitle") != null) {
            title = moment.getString("momentTitle");
            body.append("<p>").append(esc(moment.getString("contentText"))).append("</p>");
        }
        if (work != null) {
            body.append("<h2>").append(esc(work.getString("name"))).append("</h2><ol>");
            for (JSONObject t : WorkHandlers.topics(work)) {
                body.append("<li>").append(t.getString("topicContent")).append("</li>");
            }
            body.append("</ol>");
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---- Qiniu ----

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(QINIU_SK.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return b64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An upload token valid for an hour: accessKey:sign:base64(policy), as the Qiniu SDK parses it. */
    private Object qiniuToken() {
        String policy = b64(JSON.toJSONString(obj("scope", QINIU_BUCKET,
                "deadline", System.currentTimeMillis() / 1000 + 3600)).getBytes(StandardCharsets.UTF_8));
        return obj("token", QINIU_AK + ":" + sign(policy) + ":" + policy,
                "hostUrl", store.seed.getString("baseUrl") + "qiniu/", "bucketName", QINIU_BUCKET);
    }

    private static void checkToken(String token) throws ApiError {
        String[] t = token == null ? new String[0] : token.split(":");
        // The token is checked only for its access key, its signature and its deadline; the scope
        // in the policy is never compared with a bucket. Qiniu, by contrast, rejects an upload
        // whose token scope names another bucket.
        if (t.length != 3 || !QINIU_AK.equals(t[0]) || !sign(t[2]).equals(t[1])) {
            throw new ApiError(401, "bad token");
        }
        JSONObject policy = JSON.parseObject(new String(Base64.getUrlDecoder().decode(t[2]), StandardCharsets.UTF_8));
        if (policy.getLongValue("deadline") < System.currentTimeMillis() / 1000) {
            throw new ApiError(401, "expired token");
        }
    }

    private static void qiniuAnswer(HttpExchange ex, int code, JSONObject body) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", "standin" + System.nanoTime());
        ex.getResponseHeaders().set("X-Log", "standin");
        BackendServer.send(ex, code, "application/json", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private void qiniuForm(HttpExchange ex, Req req, String type) throws IOException {
        Map<String, byte[]> parts = multipart(req.body, type);
        try {
            checkToken(parts.containsKey("token") ? new String(parts.get("token"), StandardCharsets.UTF_8) : null);
            byte[] file = parts.get("file");
            if (file == null) {
                throw new ApiError(400, "file is empty");
            }
            String hash = Store.md5(file);
            String key = parts.containsKey("key") ? new String(parts.get("key"), StandardCharsets.UTF_8) : hash;
            put("/qiniu/" + key, contentType(key), file);
            qiniuAnswer(ex, 200, obj("key", key, "hash", hash));
        } catch (ApiError e) {
            qiniuAnswer(ex, e.code, obj("error", e.getMessage()));
        }
    }

    private static String uploadToken(Req req) {
        String auth = req.headers.getFirst("Authorization");
        return auth != null && auth.startsWith("UpToken ") ? auth.substring(8) : null;
    }

    /** mkblk/<size> starts a block, bput/<ctx>/<offset> adds a chunk, mkfile/<size>/key/<b64 key> joins the blocks. */
    private void qiniuBlock(HttpExchange ex, Req req) throws IOException {
        String path = req.path;
        try {
            checkToken(uploadToken(req));
            CRC32 crc = new CRC32();
            crc.update(req.body);
            if (path.contains("/mkblk/") || path.contains("/bput/")) {
                String ctx;
                ByteArrayOutputStream block;
                // mkblk never reads the block size given in its path, so a block can grow to any
                // length through bput. Qiniu takes the block size from the mkblk path and caps
                // each block at 4 MB.
                if (path.contains("/mkblk/")) {
                    ctx = "ctx" + store.newId();
                    block = new ByteArrayOutputStream();
                    blocks.put(ctx, block);
                } else {
                    String[] seg = path.substring(path.indexOf("/bput/") + 6).split("/");
                    ctx = seg[0];
                    block = blocks.get(ctx);
                    if (block == null || Long.parseLong(seg[1]) != block.size()) {
                        throw new ApiError(701, "block offset mismatch");
                    }
                }
                block.write(req.body);
                qiniuAnswer(ex, 200, obj("ctx", ctx, "checksum", Store.md5(req.body), "crc32", crc.getValue(),
                        "offset", block.size(), "host", store.seed.getString("baseUrl").replaceAll("/$", "")));
            } else {
                String[] seg = path.substring(path.indexOf("/mkfile/") + 8).split("/");
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                for (String ctx : new String(req.body, StandardCharsets.UTF_8).split(",")) {
                    ByteArrayOutputStream block = blocks.remove(ctx.trim());
                    if (block == null) {
                        throw new ApiError(701, "unknown block");
                    }
                    file.write(block.toByteArray());
                }
                if (file.size() != Long.parseLong(seg[0])) {
                    throw new ApiError(400, "file size mismatch");
                }
                String hash = Store.md5(file.toByteArray());
                String key = hash;
                // Only the key segment of the mkfile path is read. A mimeType segment is skipped,
                // and the stored type comes from the key's extension through contentType. Qiniu
                // instead stores the file with the mimeType given in the mkfile path.
                for (int i = 1; i + 1 < seg.length; i += 2) {
                    if ("key".equals(seg[i])) {
                        key = new String(Base64.getUrlDecoder().decode(seg[i + 1]), StandardCharsets.UTF_8);
                    }
                }
                put("/qiniu/" + key, contentType(key), file.toByteArray());
                qiniuAnswer(ex, 200, obj("key", key, "hash", hash));
            }
        } catch (ApiError e) {
            qiniuAnswer(ex, e.code, obj("error", e.getMessage()));
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        }
        if (n.endsWith(".png")) {
            return "image/png";
        }
        if (n.endsWith(".gif")) {
            return "image/gif";
        }
        if (n.endsWith(".zip")) {
            return "application/zip";
        }
        if (n.endsWith(".log") || n.endsWith(".txt")) {
            return "text/plain";
        }
        return "application/octet-stream";
    }

    /** The parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String boundary = contentType.substring(b + 9).replace("\"", "");
        if (boundary.contains(";")) {
            boundary = boundary.substring(0, boundary.indexOf(';'));
        }
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int n = headers.indexOf("name=\"");
            if (n >= 0) {
                String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
                int dataEnd = next - 2;
                byte[] data = new byte[Math.max(0, dataEnd - (headerEnd + 4))];
                System.arraycopy(body, headerEnd + 4, data, 0, data.length);
                parts.put(name, data);
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- Aliyun OSS ----

    /** The bucket when the request came to the bucket's virtual host (bucket.endpoint), else null. */
    private static String virtualBucket(Req req) {
        String host = req.headers.getFirst("Host");
        if (host == null) {
            return null;
        }
        host = host.replaceAll(":\\d+$", "");
        if (host.equals("localhost") || host.matches("[\\d.]+") || !host.contains(".")) {
            return null;
        }
        return host.substring(0, host.indexOf('.'));
    }

    /** PutObject: the request must be signed with a key from student/aliyun/sts/token. */
    private void ossPut(HttpExchange ex, Req req) throws IOException {
        String auth = req.headers.getFirst("Authorization");
        String keyId = auth != null && auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.indexOf(':')) : null;
        // Only the access key id before the colon is matched against the stored STS keys. The
        // signature after the colon is never verified, and no x-oss-security-token header is
        // required. Aliyun OSS recomputes the signature with the key secret and answers 403
        // SignatureDoesNotMatch on a difference, and it also requires the security token when STS
        // credentials are used.
        if (keyId == null || !store.keyValues.containsKey("sts|" + keyId)) {
            String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
                    + "<Message>The OSS Access Key Id you provided does not exist in our records.</Message></Error>";
            ex.getResponseHeaders().set("x-oss-request-id", "standin" + System.nanoTime());
            BackendServer.send(ex, 403, "application/xml", xml.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String bucket = virtualBucket(req);
        String path = bucket == null ? req.path : "/" + bucket + req.path;
        String type = req.headers.getFirst("Content-Type");
        put(path, type == null ? contentType(path) : type, req.body);
        ex.getResponseHeaders().set("ETag", "\"" + Store.md5(req.body).toUpperCase() + "\"");
        ex.getResponseHeaders().set("x-oss-request-id", "standin" + System.nanoTime());
        BackendServer.send(ex, 200, null, new byte[0]);
    }
}
