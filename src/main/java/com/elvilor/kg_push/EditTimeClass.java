/*
 * Value holder for one session row. The identity fields and times are fixed at construction, while
 * the two attendance fields can be replaced later through their setters.
 */
package com.elvilor.kg_push;

/**
 * One class session (a classtime2 row): its class, week, date, times and attendance policy.
 */
public class EditTimeClass {
	/**
	 * Dates and times are plain strings, stored without checking or parsing.
	 */
	private String sugang_code, sugang_week_info_num, rdate, rstime, retime, sugang_order,
			week_attend_policy, week_attend_detail;

	public EditTimeClass(String sugang_code, String sugang_week_info_num, String rdate, String rstime,
			String retime, String sugang_order, String week_attend_policy, String week_attend_detail) {
		this.sugang_code = sugang_code;
		this.sugang_week_info_num = sugang_week_info_num;
		this.rdate = rdate;
		this.rstime = rstime;
		this.retime = retime;
		this.sugang_order = sugang_order;
		this.week_attend_policy = week_attend_policy;
		this.week_attend_detail = week_attend_detail;
	}

	public String getsugang_code() { return sugang_code; }
	public String getsugang_week_info_num() { return sugang_week_info_num; }
	public String getrdate() { return rdate; }

	/**
	 * Only the policy and the detail are mutable, so the same object can take updated attendance
	 * values while its session identity stays fixed.
	 */
	public void setweek_attend_policy(String week_attend_policy) { this.week_attend_policy = week_attend_policy; }
	public void setweek_attend_detail(String week_attend_detail) { this.week_attend_detail = week_attend_detail; }
}
