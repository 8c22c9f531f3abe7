package com.elvilor.kg_push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.ArrayList;

/**
 * Activity hosting an expandable list: one group per Feed_SangseMain in m_ordersmain, one child
 * row per Feed_Sangse in that group's sublist. Row state lives in the feed objects, not the views,
 * so every redraw rebuilds the row from them.
 */
public class sangsenew2  extends Activity implements View.OnTouchListener {

    public class MyExpandableListAdapter extends BaseExpandableListAdapter {

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        // 차일드뷰 설정
        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Recycled rows are reused as-is, so every visibility, text, listener and enabled flag
            // below must be set on every path; a branch that skips one leaves the previous row's
            // value showing.
            View v = convertView;
            if(v == null) {

                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The layout is chosen only when a row is first inflated. A recycled view keeps
                // whichever layout it was built with, so this choice must stay fixed for the life
                // of the list.
                if(getText(R.string.Gongil).equals("Y")) {
                    v = vi.inflate(R.layout.sangseitemc2, null);
                } else {
                    v = vi.inflate(R.layout.sangseitemc, null);
                }
            }
            // Assumes groupPosition and childPosition are in range for m_ordersmain and its
            // sublist; the list view only passes positions it was told exist.
            final Feed_Sangse p_child = m_ordersmain.get(groupPosition).getsublist().get(childPosition);

            if (p_child != null) {
                TextView tview = (TextView) v.findViewById(R.id.suntext);
                TextView atview = (TextView) v.findViewById(R.id.nametext);
                TextView stview = (TextView) v.findViewById(R.id.statetext);
                final Button botton = (Button) v.findViewById(R.id.statusbtn);
                final LinearLayout editline = (LinearLayout) v.findViewById(R.id.editline);
                Button statusbtna = (Button) v.findViewById(R.id.statusbtna);
                Button statusbtnb = (Button) v.findViewById(R.id.statusbtnb);
                Button statusbtnc = (Button) v.findViewById(R.id.statusbtnc);
                Button statusbtnd = (Button) v.findViewById(R.id.statusbtnd);
                LinearLayout sayuline = (LinearLayout) v.findViewById(R.id.sayuline);

                ImageView siview = (ImageView) v.findViewById(R.id.asimage);
                final CheckBox secheck1 = (CheckBox) v.findViewById(R.id.secheck1);

                // Buttons and a checkbox inside a list row take focus by default and then swallow
                // the row's clicks; clearing focusability keeps group expand and child selection
                // working.
                botton.setFocusable(false);
                secheck1.setFocusable(false);
                statusbtna.setFocusable(false);
                statusbtnb.setFocusable(false);
                statusbtnc.setFocusable(false);
                statusbtnd.setFocusable(false);
                // Captured as final for the click listeners below. They hold this row's values
                // until the row is rebound and the listeners are replaced.
                final String hrno = p_child.gethrno();
                p_child.gethid();
                final String hstatus = p_child.gethstatus();

                if (secheck1 != null) {
                    secheck1.setChecked(p_child.getcheck());
                    // A click listener rather than a change listener. setChecked above fires
                    // change listeners during rebinding, which would write a recycled row's state
                    // into the wrong feed item.
                    secheck1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (secheck1.isChecked()) {
                                p_child.setcheck(true);
                            } else {
                                p_child.setcheck(false);
                            }
                            // 모든 차일드가 체크된 경우에만 그룹도 체크
                            ArrayList<Feed_Sangse> aSanse = m_ordersmain.get(groupPosition).getsublist();
                            // The group is checked only when every child is. For example, with 3
                            // children and 2 checked, schk is 2, not 3, so the group is unchecked.
                            // An empty sublist counts as all checked, because 0 equals 0.
                            int schk = 0;
                            for (int i = 0; i < aSanse.size(); i++) {
                                if (aSanse.get(i).getcheck()) {
                                    schk++;
                                }
                            }
                            Feed_SangseMain asnew = m_ordersmain.get(groupPosition);
                            if (schk == aSanse.size()) {
                                asnew.setcheck(true);
                            } else {
                                asnew.setcheck(false);
                            }
                            // Redraws the whole list so the group row shows its new check state.
                            m_adapter_sangse.notifyDataSetChanged();
                            chkbline();
                        }
                    });
                }
                if (tview != null) {
                    tview.setText(p_child.getdatetext());
                }
                if (atview != null) {
                    // Uses the row's own time text only if it is longer than 4 characters.
                    // Otherwise it falls back to the shared stimelist by child index. If neither
                    // applies, the text is not set and a recycled row keeps its old time.
                    if (p_child.gettimetext() != null && p_child.gettimetext().length() > 4) {
                        atview.setText(p_child.gettimetext());
                    } else if (stimelist != null) {
                        if (stimelist.length > childPosition) {
                            atview.setText(stimelist[childPosition]);
                        }
                    }
                }
                if (stview != null) {
                    // Reason codes "0", "1", the literal "null" and empty hide the reason line.
                    // The text is still set either way, so it is current if the line is shown
                    // later.
                    if (p_child.gethsayu().equals("0") || p_child.gethsayu().equals("1") || p_child.gethsayu().equals("null") || p_child.gethsayu().equals("")) {
                        sayuline.setVisibility(View.GONE);
                    } else {
                        sayuline.setVisibility(View.VISIBLE);
                    }
                    stview.setText(getText(R.string.sangse_string6).toString() + " : " + p_child.gethsayu());
                }
                // An editchk of "1" means this row's edit bar is open. The flag is kept on the
                // feed item so the open bar survives recycling and scrolling.
                if (p_child.geteditchk().equals("1")) {
                    botton.setVisibility(View.GONE);
                    secheck1.setVisibility(View.GONE);
                    editline.setVisibility(View.VISIBLE);
                } else {
                    botton.setVisibility(View.VISIBLE);
                    // The checkbox is shown only when maineditchk reports 1 for this hrno; the
                    // button click handler below also refuses edits when it returns 0.
                    if (Xidstory_main.maineditchk(hrno) == 1) {
                        secheck1.setVisibility(View.VISIBLE);
                    } else {
                        secheck1.setVisibility(View.GONE);
                    }

                    editline.setVisibility(View.GONE);
                }
                // Statuses 21 to 24 never offer the checkbox. This runs after the editchk branch,
                // so it overrides any earlier choice to show it.
                if (hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23") || hstatus.equals("24")) {
                    secheck1.setVisibility(View.GONE);
                }
                // Status 92 rows can be changed only when GongilEdit is "Y", and then only through
                // sendmchkold92; all other statuses go through sendmchkold.
                if (hstatus.equals("92")) {
                    if (!getText(R.string.GongilEdit).equals("Y")) {
                        secheck1.setVisibility(View.GONE);
                    }
                }

                // Each of the four edit buttons sends one code: a sends "12", b "13", c "14" and d
                // "11". The edit bar is then closed without resetting editchk, except in the
                // Gongil branch of c.
                statusbtna.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hstatus.equals("92")) {
                            if (getText(R.string.GongilEdit).equals("Y")) {
                                sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "12");
                            }
                        } else {
                            sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "12");
                        }
                        editline.setVisibility(View.GONE);
                        botton.setVisibility(View.VISIBLE);
                    }
                });

                statusbtnb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hstatus.equals("92")) {
                            if (getText(R.string.GongilEdit).equals("Y")) {
                                sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "13");
                            }
                        } else {
                            sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "13");
                        }
                        editline.setVisibility(View.GONE);
                        botton.setVisibility(View.VISIBLE);
                    }
                });

                statusbtnc.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Status 92 ignores this button entirely, so the status-92 branch further
                        // down in this handler is never reached.
                        if (hstatus.equals("92")) {
                            return;
                        }
                        if (getText(R.string.Gongil).equals("Y")) {
                            editline.setVisibility(View.GONE);
                            botton.setVisibility(View.VISIBLE);
                            // Closes the edit state in the data before leaving for the gongil
                            // screen, so the bar is not reopened when the list is redrawn.
                            p_child.seteditchk("0");
                            ArrayList<String> aurnochk = new ArrayList<String>();
                            aurnochk.add(p_child.gethrno());


                            Intent calint = new Intent(getApplicationContext(), gongil.class);
                            calint.putExtra("uid", p_child.gethid());
                            calint.putExtra("uname", p_child.gethname());
                            // The extra is passed as a one-element String array holding this row's
                            // hrno.
                            calint.putExtra("rnolist", (String[]) aurnochk.toArray(new String[1]));
                            startActivity(calint);

                        } else {
                            if (hstatus.equals("92")) {
                                if (getText(R.string.GongilEdit).equals("Y")) {
                                    sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "14");
                                }
                            } else {
                                sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "14");
                            }
                            editline.setVisibility(View.GONE);
                            botton.setVisibility(View.VISIBLE);
                        }
                    }
                });

                statusbtnd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (hstatus.equals("92")) {
                            if (getText(R.string.GongilEdit).equals("Y")) {
                                sendmchkold92(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "11");
                            }
                        } else {
                            sendmchkold(groupPosition, childPosition, p_child.gethrno(), p_child.gethid(), "11");
                        }
                        editline.setVisibility(View.GONE);
                        botton.setVisibility(View.VISIBLE);
                    }
                });

                // Applied last among the checkbox rules, so these users never see the checkbox
                // whatever the status.
                if (Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
                    secheck1.setVisibility(View.GONE);
                }

                // Both bitmaps are decoded from resources on every bind, including rows that show
                // neither icon.
                Bitmap autobmp = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
                Bitmap pausebmp = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);

                if (p_child.gethstatus().equals("2")) {
                    siview.setVisibility(View.VISIBLE);
                    siview.setImageBitmap(autobmp);
                } else if (p_child.gethstatus().equals("12")) {
                    siview.setVisibility(View.VISIBLE);
                    siview.setImageBitmap(pausebmp);
                } else {
                    siview.setVisibility(View.GONE);
                }

                if (botton != null) {
                    // The button is disabled for these users and no click listener is attached.
                    // However, the status branches below call setEnabled(true) on every path,
                    // which overrides this.
                    if (Xidstory_main.studentgubun == 1 || gubun.equals("indi_profess")) {
                        botton.setEnabled(false);
                    } else {
                        botton.setEnabled(true);

                    }
                    // The listener is attached only for studentgubun 0 or 2. A recycled view keeps
                    // whatever listener an earlier binding gave it.
                    if (((Xidstory_main.studentgubun == 0) || (Xidstory_main.studentgubun == 2)) && !gubun.equals("indi_profess")) {
                        botton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opening the edit bar is blocked for statuses 21 to 24, for
                                // status 92 unless GongilEdit is "Y", and when maineditchk returns
                                // 0 for this hrno.
                                if (!(hstatus.equals("21") || hstatus.equals("22") || hstatus.equals("23") || hstatus.equals("24"))) {
                                    if (hstatus.equals("92")) {
                                        if (!getText(R.string.GongilEdit).equals("Y")) {
                                            return;
                                        }
                                    }
                                    if (Xidstory_main.maineditchk(hrno) == 0) {
                                        toastshow("\ucd9c\uacb0\uc815\ubcf4\ub97c \ubcc0\uacbd\ud560\uc218 \uc788\ub294 \uc2dc\uac04\uc774 \uc544\ub2d9\ub2c8\ub2e4.");
                                        return;
                                    }
                                    // Stores the first visible position so the list can be
                                    // scrolled back to the same place after a refresh.
                                    listpos = mylistview.getFirstVisiblePosition();
                                    editline.setVisibility(View.VISIBLE);
                                    // Marks the row as in edit mode in the data, so getChildView
                                    // shows the edit bar again after recycling.
                                    p_child.seteditchk("1");
                                    botton.setVisibility(View.GONE);
                                    secheck1.setVisibility(View.GONE);
                                }
                            }
                        });
                    }


                    // Status groups each get their own look. "NONE", "0", "1", "11" and "21" use
                    // the white-on-imagebtn15 style. Then come the groups 3/13/23 and 4/14/24,
                    // then 5, 6, 35 and 36, then 92, and finally everything else.
                    if (p_child.gethstatus().equals("NONE") || p_child.gethstatus().equals("0") || p_child.gethstatus().equals("1") || p_child.gethstatus().equals("11") || p_child.gethstatus().equals("21")) {

                        botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
                        botton.setTextColor(Color.parseColor("#ffffff"));
                        botton.setEnabled(true);

                        if (p_child.gethstatus().equals("NONE")) {
                            botton.setText(getText(R.string.sub3_string21).toString());
                        } else {
                            botton.setText(getText(R.string.sub3_string19).toString());
                        }
                    } else {
                        if (p_child.gethstatus().equals("3") || p_child.gethstatus().equals("13") || p_child.gethstatus().equals("23")) {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#33a2c5"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                            botton.setText(getText(R.string.sub3_string18).toString());
                        } else if (p_child.gethstatus().equals("4") || p_child.gethstatus().equals("14") || p_child.gethstatus().equals("24")) {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#33a2c5"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                            botton.setText(getText(R.string.sub3_string22).toString());
                        } else if (p_child.gethstatus().equals("5")) {
                            //출석
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#ffffff"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
                            botton.setText("\ucd9c\uc11d(1\ucc28)");
                        } else if (p_child.gethstatus().equals("6")) {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#ffffff"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
                            botton.setText("\ucd9c\uc11d(\uc704\uce58X)");
                        } else if (p_child.gethstatus().equals("35")) {
                            //지각
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#ffffff"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
                            botton.setText("\uc9c0\uac01(1\ucc28)");
                        } else if (p_child.gethstatus().equals("36")) {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#ffffff"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn1115));
                            botton.setText("\uc9c0\uac01(\uc704\uce58X)");
                        } else if (p_child.gethstatus().equals("92")) {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#ffffff"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));
                            botton.setText(getText(R.string.sub3_string17).toString() + "(" + getText(R.string.chmsg_str42).toString() + ")");
                        } else {
                            botton.setEnabled(true);
                            botton.setTextColor(Color.parseColor("#33a2c5"));
                            botton.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));
                            botton.setText(getText(R.string.sub3_string17).toString());
                        }
                    }
                }
            }
            return v;
        }
        @Override
        public boolean hasStableIds() {
            return true;
        }
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    /**
     * Group record. It has the same fields as Feed_Sangse plus the list of child rows. check
     * starts false and is recomputed from the children when a child checkbox is clicked.
     */
    class Feed_SangseMain
    {
        private String hrno;
        private String hid;
        private String hname;
        private String hstatus;
        private String hsayu;
        private String dept;
        private String grade;
        private String etcinfo;
        private String editchkc;
        private String timetext;
        private String datetext;
        private ArrayList<Feed_Sangse> sublist;
        private boolean check;


        public Feed_SangseMain(String hnos,String hids,String hnames,String hstatuss,String hsayus,String depts,String gradess,String etcinfos,String editchks,String timetexts,String datetexts,ArrayList<Feed_Sangse> subitemlist)
        {
            hrno =hnos;
            hid =hids;
            hname=hnames;
            hstatus=hstatuss;
            hsayu=hsayus;
            dept = depts;
            grade =gradess;
            etcinfo =etcinfos;
            editchkc =editchks;
            timetext = timetexts;
            datetext = datetexts;
            sublist = subitemlist;
            check = false;
        }
        public String gethrno(){ return hrno; }
        public String gethid(){ return hid; }
        public String gethname(){ return hname; }
        public String gethstatus(){ return hstatus; }
        public String gethsayu(){ return hsayu; }
        public String getdept(){ return dept; }
        public String getgrade(){ return grade; }
        public String getetcinfo(){ return etcinfo; }
        public String geteditchk(){ return editchkc; }
        public String gettimetext(){ return timetext; }
        public String getdatetext(){ return datetext; }
        public boolean getcheck(){ return check; }

        /**
         * Returns the live list, not a copy. The check count and child lookups in the adapter read
         * the same objects this group owns.
         */
        public ArrayList<Feed_Sangse> getsublist(){ return sublist; }

        public void sethrno(String nhrno){ hrno =nhrno; }
        public void sethid(String nhid){ hid =nhid; }
        public void sethname(String nhname){ hname =nhname; }
        public void sethstatus(String nhstatus){ hstatus =nhstatus; }
        public void sethsayu(String nhsayu){ hsayu =nhsayu; }
        public void setdept(String ndept){ dept =ndept; }
        public void setgrade(String ngrade){ grade =ngrade;}
        public void setetcinfo(String netcinfo){ etcinfo =netcinfo; }
        public void seteditchk(String neditchk){ editchkc = neditchk; }
        public void settimetext(String time){ timetext= time; }
        public void setdatetext(String date){ datetext= date; }
        public void setcheck(boolean ncheck){ check= ncheck; }

    }

    /**
     * Child row record. The adapter reads all display and edit state from it, and editchk "1"
     * means the row's edit bar is open.
     */
    class Feed_Sangse
    {
        private String hrno;
        private String hid;
        private String hname;
        private String hstatus;
        private String hsayu;
        private String dept;
        private String grade;
        private String etcinfo;
        private String editchkc;
        private String timetext;
        private String datetext;
        private boolean check;



        public Feed_Sangse(String hnos,String hids,String hnames,String hstatuss,String hsayus,String depts,String gradess,String etcinfos,String editchks,String timetexts,String datetexts)
        {
            hrno =hnos;
            hid =hids;
            hname=hnames;
            hstatus=hstatuss;
            hsayu=hsayus;
            dept = depts;
            grade =gradess;
            etcinfo =etcinfos;
            editchkc =editchks;
            timetext = timetexts;
            datetext = datetexts;

            check = false;
        }
        public String gethrno(){ return hrno; }
        public String gethid(){ return hid; }
        public String gethname(){ return hname; }
        public String gethstatus(){ return hstatus; }
        public String gethsayu(){ return hsayu; }
        public String getdept(){ return dept; }
        public String getgrade(){ return grade; }
        public String getetcinfo(){ return etcinfo; }
        public String geteditchk(){ return editchkc; }
        public String gettimetext(){ return timetext; }
        public String getdatetext(){ return datetext; }
        public boolean getcheck(){ return check; }


        public void sethrno(String nhrno){ hrno =nhrno; }
        public void sethid(String nhid){ hid =nhid; }
        public void sethname(String nhname){ hname =nhname; }
        public void sethstatus(String nhstatus){ hstatus =nhstatus; }
        public void sethsayu(String nhsayu){ hsayu =nhsayu; }
        public void setdept(String ndept){ dept =ndept; }
        public void setgrade(String ngrade){ grade =ngrade;}
        public void setetcinfo(String netcinfo){ etcinfo =netcinfo; }
        public void seteditchk(String neditchk){ editchkc = neditchk; }
        public void settimetext(String time){ timetext= time; }
        public void setdatetext(String date){ datetext= date; }
        public void setcheck(boolean ncheck){ check= ncheck; }


    }


    /**
     * Static state is shared by every instance of this activity and outlives it; the adapter reads
     * m_ordersmain directly, so it must be populated before the list is shown.
     */
    static ArrayList<Feed_SangseMain> m_ordersmain = null;
 static MyExpandableListAdapter m_adapter_sangse;

 static String[] stimelist;

 static String gubun;
 static Button statusbtna;
 static Button statusbtnb;
 static Button statusbtnc;
 static Button statusbtnd;

 /**
  * Written when a row enters edit mode; holds the list's first visible position at that moment.
  */
 static int listpos;
 static ExpandableListView mylistview;

}
