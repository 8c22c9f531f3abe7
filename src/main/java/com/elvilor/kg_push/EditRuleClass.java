/*
 * Plain value holder: all six strings are set once in the constructor and the getters return them
 * unchanged, without parsing the dates.
 */
package com.elvilor.kg_push;

/**
 * One attendance edit rule (a roll_book_edit row): which period it is and the dates it allows.
 */
public class EditRuleClass {
	/**
	 * All values are kept as the text they arrived as, so any date comparison is left to the
	 * caller.
	 */
	private String sugang_semester_num, current_modify_date_num, modify_start_date, modify_end_date,
			modify_sugang_start_date, modify_sugang_end_date;

	public EditRuleClass(String sugang_semester_num, String current_modify_date_num, String modify_start_date,
			String modify_end_date, String modify_sugang_start_date, String modify_sugang_end_date) {
		this.sugang_semester_num = sugang_semester_num;
		this.current_modify_date_num = current_modify_date_num;
		this.modify_start_date = modify_start_date;
		this.modify_end_date = modify_end_date;
		this.modify_sugang_start_date = modify_sugang_start_date;
		this.modify_sugang_end_date = modify_sugang_end_date;
	}

	public String getcurrent_modify_date_num() { return current_modify_date_num; }
	public String getmodify_start_date() { return modify_start_date; }
	public String getmodify_end_date() { return modify_end_date; }
	public String getmodify_sugang_start_date() { return modify_sugang_start_date; }
	public String getmodify_sugang_end_date() { return modify_sugang_end_date; }
}
