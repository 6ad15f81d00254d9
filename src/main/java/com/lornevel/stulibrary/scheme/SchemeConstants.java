/*
 * Defines the link scheme, the page names that SchemeManager compares with a link's last path
 * segment, and template URIs whose query values are type placeholders. SchemeManager.parseParams
 * turns a template into a map from each query key to its placeholder. That map decides whether an
 * incoming query value goes to the router as an int or as a string.
 */
package com.lornevel.stulibrary.scheme;

public class SchemeConstants {

  /**
   * SchemeManager appends the target page name to this to form an Intent action, e.g.
   * com.lornevel.action.task.
   */
  public final static String ACTION_PREFIX = "com.lornevel.action.";

  public final static String SCHEME = "shkt";
  /**
   * A value whose template placeholder is *d goes through Integer.valueOf in dispatchUri; values
   * marked *l or *s are both passed on as strings.
   */
  public final static String PLACEHOLDER_STRING = "*s";
  public final static String PLACEHOLDER_INT = "*d";
  public final static String PLACEHOLDER_LONG = "*l";

  /**
   * parseParams stores the last path segment under this key before it reads the query, so a query
   * parameter with this same name replaces it.
   */
  public final static String TARGET_PAGE_KEY = "target_page";

 //------------------------------------客户端模块-----------------------------

  public final static String PAGE_CLASS_DETAIL = "classDetail";
  public final static String PAGE_COURSE_DETAIL = "courseDetail";
  public final static String PAGE_MESSAGE_DETAIL = "messageDetail";
  public final static String PAGE_TASK = "task";
  public final static String PAGE_STU_HOME = "STU_HOME";

  public final static String PAGE_AI_PRACTICE = "AIPractice";
  public final static String PAGE_AI_OVERVIEW_RESULT = "AIOverviewResult";

 public final static String PAGE_MOMENT = "moment";

  /**
   * Only a link's last path segment is compared, so any path ending in /list, such as
   * URI_LIVE_SEQ_LIST, routes here.
   */
  public final static String PAGE_LIST = "list";
  public final static String PAGE_RESULT = "result";


  /**
   * A template with no query, like this one, yields only the target page key, so every incoming
   * parameter for that page is passed as a string.
   */
  public final static String URI_STU_HOME = SCHEME + "://app.example/STU_HOME";


  public final static String URI_TASK = SCHEME + "://app.example/task?dataType="+PLACEHOLDER_INT;
  public final static String URI_STU_ANSWER_VIDEO = SCHEME + "://app.example/STU_ANSWER_VIDEO";
  public final static String URI_COURSE_DETAIL = SCHEME + "://app.example/courseDetail?classId="+PLACEHOLDER_LONG;
  /**
   * All seven query keys of this template use the long placeholder.
   */
  public final static String URI_CLASS_DETAIL = SCHEME + "://app.example/classDetail?classId="
      + PLACEHOLDER_LONG + "&stuClassId="+PLACEHOLDER_LONG+ "&seq=" + PLACEHOLDER_LONG
                                                   +"&clean="+PLACEHOLDER_LONG
                                                   +"&courseId="+PLACEHOLDER_LONG
                                                   +"&seqId="+PLACEHOLDER_LONG
                                                   +"&status="+PLACEHOLDER_LONG;

  public final static String URI_MESSAGE_DETAIL = SCHEME + "://app.example/messageDetail?messageId="+PLACEHOLDER_INT;
  public final static String URI_AI_PRACTICE = SCHEME + "://app.example/AIPractice?seqId="+PLACEHOLDER_STRING;
  public final static String URI_AI_OVERVIEW_RESULT = SCHEME + "://app.example/AIOverviewResult?seqId="+PLACEHOLDER_STRING + "&workId=" + PLACEHOLDER_STRING + "&workType=" + PLACEHOLDER_INT;

  public final static String URI_MOMENT = SCHEME + "://app.example/moment?momentId="+PLACEHOLDER_LONG + "&teacherId=" + PLACEHOLDER_LONG;

  public final static String URI_LIVE_SEQ_LIST = SCHEME + "://app.example/student/live/course/seq/list";

  public final static String URI_RESULT = SCHEME + "://app.example/result?workId="+PLACEHOLDER_STRING + "&seqId=" + PLACEHOLDER_STRING + "&workType=" + PLACEHOLDER_INT;

 }
