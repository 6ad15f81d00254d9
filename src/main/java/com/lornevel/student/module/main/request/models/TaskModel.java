/*
 * A task list response: a page of course items with hasMore, total and newMessage values. Each
 * ItemsBean describes a course with an optional location, a RunningClassBean for a class session
 * and a list of TeacherBean entries. The running class holds a CurrentWorkBean with the work
 * item's ids, times and counts. Every nested type is static and Serializable, so the whole tree
 * serializes with the outer model, and each level's toString nests the next level's output.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class TaskModel implements Serializable {
	/**
	 * Prints hasMore, total and items but not newMessage; each item prints through
	 * ItemsBean.toString.
	 */
	@Override
	public String toString() {
		return "TaskModel{" +
				"hasMore=" + hasMore +
				", total=" + total +
				", items=" + items +
				'}';
	}

	public boolean hasMore;
	public int total;
	public int newMessage;
	public List<ItemsBean> items;

	public static class ItemsBean implements Serializable {

		/**
		 * Omits subjectId, index and dataType; location and runningClass print through their own
		 * toString, or as null.
		 */
		@Override
		public String toString() {
			return "ItemsBean{" +
					"courseId='" + courseId + '\'' +
					", courseType=" + courseType +
					", endDate='" + endDate + '\'' +
					", finishedCourseCount=" + finishedCourseCount +
					", location=" + location +
					", runningClass=" + runningClass +
					", startDate='" + startDate + '\'' +
					", status=" + status +
					", title='" + title + '\'' +
					", totalCourseCount=" + totalCourseCount  +
					", teacherList=" + teacherList +
					'}';
		}

		public String courseId;
		public int courseType;
		public String endDate;
		public int subjectId;
		public int finishedCourseCount;
		public LocationBean location;
		public RunningClassBean runningClass;
		public String startDate;
		public int status;
		public String title;
		public int totalCourseCount;
		public int index;
		public int dataType;//数据类型 2：试听
		public List<TeacherBean> teacherList;

		public static class LocationBean implements Serializable {
			@Override
			public String toString() {
				return "LocationBean{" +
						"address='" + address + '\'' +
						'}';
			}

			public String address;
		}

		public static class RunningClassBean implements Serializable {
			/**
			 * Leaves out upSeqId; currentWork prints through CurrentWorkBean.toString.
			 */
			@Override
			public String toString() {
				return "RunningClassBean{" +
						"action=" + action +
						", courseId='" + courseId + '\'' +
						", currentWork=" + currentWork +
						", date='" + date + '\'' +
						", endTime='" + endTime + '\'' +
						", seq=" + seq +
						", seqId='" + seqId + '\'' +
						", startTime='" + startTime + '\'' +
						", status=" + status +
						", title='" + title + '\'' +
						", week='" + week + '\'' +
						'}';
			}


			public int action;//状态值
			public String courseId;//课程id
			public CurrentWorkBean currentWork;//任务信息
			public String date;//日期
			public String endTime;//结束时间
			public int seq;//节数
			public String seqId;//课节id
			public String startTime;//开始时间
			public int status;//课节状态
			public String title;//课节标题
			public int upSeqId;
			public String week;//周

			public static class CurrentWorkBean implements Serializable {

				public int finishTopicCount;
				public String checkTime;//批改时间
				/**
				 * Typed as Object, as are score and videoUrl below, so any assigned value is kept
				 * as is and callers must check its runtime type before use.
				 */
				public Object accuracy;
				public int stuIntegral;

				/**
				 * Prints the work fields but not finishTopicCount, checkTime, stuIntegral,
				 * stuSubmitCount, submitTime or process.
				 */
				@Override
				public String toString() {
					return "CurrentWorkBean{" +
							"workId='" + workId + '\'' +
							", topicCount=" + topicCount +
							", workType=" + workType +
							", workStartTime='" + workStartTime + '\'' +
							", workEndTime='" + workEndTime + '\'' +
							", name='" + name + '\'' +
							", status=" + status +
							", score=" + score +
							", videoUrl=" + videoUrl +
							", accuracy=" + accuracy +
							", templateBindType=" + templateBindType +
							'}';
				}

				public String workId;//作业id
				public int topicCount;//题目数量
				public int workType;//作业类型
				public String workStartTime;//作业开始时间
				public String workEndTime;//作业结束时间
				public String name;
				public int status;//作业状态
				public Object score;
				public Object videoUrl;
				public int stuSubmitCount;
				public int templateBindType;//作业模板
				public String submitTime;//提交时间
				public String process;

			}
		}

	}


}
