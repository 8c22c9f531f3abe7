package com.elvilor.kg_push;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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

public class sangsenew2 extends Activity implements View.OnTouchListener {
	static MyExpandableListAdapter m_adapter_sangse;
	static ArrayList<Feed_SangseMain> m_ordersmain;
	static ExpandableListView mylistview;
	
	private static final ImageDownloader imageDownloader = new ImageDownloader();
	static String gubun;
	static String[] sclasslist;
	static Button statusbtna;
	static Button statusbtnb;
	static Button statusbtnc;
	static Button statusbtnd;
	static LinearLayout allline;
	static TextView sutext;
	static int listpos;
	private int[] groupStatus;
	
	/**
	 * Counts checked sub entries across all groups. The bar is shown only when at least one is
	 * checked, and the count text is updated even when the bar is hidden.
	 */
	void chkbline()
	{
		int total=0;
		for(int i=0;i<m_ordersmain.size();i++)
		{
			Feed_SangseMain tmsub=m_ordersmain.get(i);
			ArrayList<Feed_Sangse> al=tmsub.getsublist();
			for(int j=0;j<al.size();j++)
			{
				if(al.get(j).getcheck())
				{
					total++;
				}
			}
		}
		if(total>0)allline.setVisibility(View.VISIBLE);
		else allline.setVisibility(View.GONE);
		sutext.setText(Integer.toString(total)+"건 ");
	}
	private void setListEvent() { 
		mylistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() { 
		    // groupStatus tracks expansion per group, 1 for expanded and 0 for collapsed. It must
		    // be sized to at least getGroupCount(), or a click will throw.
		    public void onGroupExpand(int groupPosition) {
		    	if(groupStatus!=null)
		    		groupStatus[groupPosition] = 1; 
		    }
		});
		
		mylistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
		    public void onGroupCollapse(int groupPosition) {
		    	if(groupStatus!=null)
		    		groupStatus[groupPosition] = 0; 
		    }
		}); 
	}
	
	public class MyExpandableListAdapter extends BaseExpandableListAdapter{  
		   Context ctx;  
		   public MyExpandableListAdapter(Context context){ 		    
		    ctx = context;  
		   }
		@Override
    public Object getChild(int arg0, int arg1) {
    	return m_ordersmain.get(arg0).getsublist().get(arg1);
    }
		@Override
    public int getChildrenCount(int arg0) {
    	return m_ordersmain.get(arg0).getsublist().size();
    }
		@Override
    public Object getGroup(int arg0) {
    	return m_ordersmain.get(arg0);
    }
		@Override
    public int getGroupCount() {
    	return m_ordersmain.size();
    }
		/**
		 * Inflates the given layout only when there is no view to recycle. A recycled view is
		 * returned unchanged, whatever layout it came from.
		 */
		public View getConvertView(View InView,int idint)
		{
	        View convertView=InView;
	        if (convertView == null){
	        	LayoutInflater vi = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        	convertView = vi.inflate(idint, null);
	        }
	        return convertView;
		}
 		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
				View InView, ViewGroup viewgroup) {
			 View convertView = (View) InView;
			 // A recycled convertView keeps the layout it was inflated with. This stays correct
			 // only while viewgubun and gubun do not change for the life of the list.
			 if (convertView == null) {
				 LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				 if(Xidstory_main.viewgubun.equals("text"))
				 {
					 convertView = vi.inflate(R.layout.sangseitem, null);
				 }
				 else
				 {
					 if(gubun.equals("indi") || gubun.equals("indistu") || gubun.equals("indi_profess"))
					 {
						 convertView = vi.inflate(R.layout.sangseitem, null);
					 }
					 else
					 {
						 convertView = vi.inflate(R.layout.sangseitemimage, null);
					 }
				 }
			 }
			
			 final Feed_SangseMain o =(Feed_SangseMain) m_ordersmain.get(groupPosition);
			 
			if (o != null) {
				TextView suntext = (TextView) convertView.findViewById(R.id.suntext);
				TextView nametext = (TextView) convertView.findViewById(R.id.nametext);
				TextView statetext = (TextView) convertView.findViewById(R.id.statetext);
				LinearLayout editline=(LinearLayout)convertView.findViewById(R.id.editline);
				final Button statusbtn = (Button) convertView.findViewById(R.id.statusbtn);
				
				final Button subbtna=(Button) convertView.findViewById(R.id.statusbtna);
				final Button subbtnb=(Button) convertView.findViewById(R.id.statusbtnb);
				final Button subbtnc=(Button) convertView.findViewById(R.id.statusbtnc);
				final Button subbtnd=(Button) convertView.findViewById(R.id.statusbtnd);
				final CheckBox secheck=(CheckBox) convertView.findViewById(R.id.secheck1);
				final String hrno=o.gethrno();
				o.gethid();
				final LinearLayout eduit=editline;
				
				
				// setFocusable is called before the null check below, so a layout without secheck1
				// throws here rather than skipping the block.
				secheck.setFocusable(false);
				if(secheck!=null)
				{
					// The checkbox is hidden when studentgubun is 1, when maineditchk reports 0
					// for this hrno, or in the indi_profess view. Its checked state is still bound
					// so recycled views stay correct.
					if(((Xidstory_main.studentgubun==1) || (Xidstory_main.maineditchk(hrno)==0))||gubun.equals("indi_profess"))
					{
						secheck.setVisibility(View.GONE);
					}
					secheck.setChecked(o.getcheck());
					View.OnClickListener clicker=new View.OnClickListener() {

        		@Override
        		public void onClick(View v) {
        			// Toggling the group checkbox applies the same value to every sub entry, then
        			// refreshes the list and the selected-count bar. When maineditchk is not 1 the
        			// click changes the box visually but leaves the model alone.
        			if(Xidstory_main.maineditchk(hrno)==1)
        			{
        			boolean status=secheck.isChecked();
        			if(status)
        			{
        				o.setcheck(true);
        				ArrayList<Feed_Sangse> al=m_ordersmain.get(groupPosition).getsublist();
        				for(int i=0;i<al.size();i++)
        				{
        					al.get(i).setcheck(true);
        				}
        				m_adapter_sangse.notifyDataSetChanged();
        			}
        			else
        			{
        				o.setcheck(false);
        				ArrayList<Feed_Sangse> al=m_ordersmain.get(groupPosition).getsublist();
        				for(int i=0;i<al.size();i++)
        				{
        					al.get(i).setcheck(false);	
        				}
        				m_adapter_sangse.notifyDataSetChanged();
        			}
        			
        			chkbline();
        			}
        		}
        	};
        	secheck.setOnClickListener(clicker);
        }
				
				// The four buttons send status codes 12, 13, 14 and 11 for this row's hid, then
				// return the row from edit mode to normal mode.
				subbtna.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v)
					{
						sendmchk(sclasslist,o.gethid(),"12");
						
							eduit.setVisibility(View.GONE);
							statusbtn.setVisibility(View.VISIBLE);
							secheck.setVisibility(View.VISIBLE);
						
					}
				});
				subbtnb.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v)
					{
						sendmchk(sclasslist,o.gethid(),"13");
						
							eduit.setVisibility(View.GONE);
							statusbtn.setVisibility(View.VISIBLE);
							secheck.setVisibility(View.VISIBLE);
					}
				});
				subbtnc.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v)
					{
						sendmchk(sclasslist,o.gethid(),"14");
						
							eduit.setVisibility(View.GONE);
							statusbtn.setVisibility(View.VISIBLE);
							secheck.setVisibility(View.VISIBLE);
					}
				});
				subbtnd.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v)
					{
						sendmchk(sclasslist,o.gethid(),"11");
						
							eduit.setVisibility(View.GONE);
							statusbtn.setVisibility(View.VISIBLE);
							secheck.setVisibility(View.VISIBLE);
					}
				});

				LinearLayout sayuline=(LinearLayout)convertView.findViewById(R.id.sayuline);
				ImageView asline=(ImageView)convertView.findViewById(R.id.asimage);
				if(Xidstory_main.viewgubun.equals("image"))
				{
					if(gubun.equals("indi") || gubun.equals("indistu") || gubun.equals("indi_profess"))
					{
						
					}
					else
					{
			          try {
			          	 ImageView pimage = (ImageView)convertView.findViewById(R.id.profileimage);
			          	 if (pimage != null) {
							// When the imageurl resource is anything other than "local", the photo
							// is fetched from that URL prefix followed by the row's hid.
							if(!getResources().getString(R.string.imageurl).equals("local"))
							{
								imageDownloader.setMode(ImageDownloader.Mode.CORRECT);
								imageDownloader.download(getResources().getString(R.string.imageurl)+o.gethid(), pimage);
							}
			          	else{
			          		// local mode: placeholder image chosen by row position
			          		Bitmap tim=(BitmapFactory.decodeResource(getResources(),R.drawable.id_photobg));
			          		Bitmap tm1=(BitmapFactory.decodeResource(getResources(),R.drawable.check01));
							Bitmap tm2=(BitmapFactory.decodeResource(getResources(),R.drawable.check02));
							Bitmap tm3=(BitmapFactory.decodeResource(getResources(),R.drawable.check03));
							Bitmap tm4=(BitmapFactory.decodeResource(getResources(),R.drawable.check04));
							Bitmap tm5=(BitmapFactory.decodeResource(getResources(),R.drawable.check05));
							Bitmap tm6=(BitmapFactory.decodeResource(getResources(),R.drawable.check06));
							Bitmap tm7=(BitmapFactory.decodeResource(getResources(),R.drawable.check07));
							Bitmap tm8=(BitmapFactory.decodeResource(getResources(),R.drawable.check08));
							Bitmap tm9=(BitmapFactory.decodeResource(getResources(),R.drawable.check09));
							Bitmap tm10=(BitmapFactory.decodeResource(getResources(),R.drawable.check10));
							pimage.setImageBitmap(tim);
							// Local mode cycles through ten placeholder images by group index, for
							// example group 23 gets check04. tim only shows if none of the ten
							// branches match, which cannot happen for a non-negative position. All
							// eleven bitmaps are decoded on every call.
							if(groupPosition%10==0)
							{
								pimage.setImageBitmap(tm1);
							}
							if(groupPosition%10==1)
							{
								pimage.setImageBitmap(tm2);
							}
							if(groupPosition%10==2)
							{
								pimage.setImageBitmap(tm3);
							}
							if(groupPosition%10==3)
							{
								pimage.setImageBitmap(tm4);
							}
							if(groupPosition%10==4)
							{
								pimage.setImageBitmap(tm5);
							}
							if(groupPosition%10==5)
							{
								pimage.setImageBitmap(tm6);
							}
							if(groupPosition%10==6)
							{
								pimage.setImageBitmap(tm7);
							}
							if(groupPosition%10==7)
							{
								pimage.setImageBitmap(tm8);
							}
							if(groupPosition%10==8)
							{
								pimage.setImageBitmap(tm9);
							}
							if(groupPosition%10==9)
							{
								pimage.setImageBitmap(tm10);
							}
			          	}
			          } 
			       }catch (Exception e) {
			      }
					}
				}
				
				// A row whose editchk is "1" stays in edit mode across redraws. The four sub
				// buttons leave that mode in the view, but nothing shown here resets o's editchk
				// flag.
				if(o.geteditchk().equals("1"))
					{
					
						statusbtn.setVisibility(View.GONE);
						secheck.setVisibility(View.GONE);
						editline.setVisibility(View.VISIBLE);
						
					}
				else
				{
					statusbtn.setVisibility(View.VISIBLE);
					// This mirrors the hide rule applied to secheck above, so the checkbox only
					// reappears for users who may edit this hrno outside the indi_profess view.
					if(!((Xidstory_main.studentgubun==1) || (Xidstory_main.maineditchk(hrno)==0))&&!gubun.equals("indi_profess"))
					{
						secheck.setVisibility(View.VISIBLE);
					}
					editline.setVisibility(View.GONE);
				}
				// The buttons are made non-focusable so the ExpandableListView still receives
				// clicks on the group row itself.
				subbtna.setFocusable(false);
				subbtnb.setFocusable(false);
				subbtnc.setFocusable(false);
				subbtnd.setFocusable(false);
				statusbtn.setFocusable(false);
				if (suntext != null) {
						suntext.setText(Integer.toString(groupPosition+1));
				}
				if (nametext != null) {
					nametext.setText(o.gethname());
					// The != "" test compares references, so an empty string that is not the
					// interned literal passes and appends a lone space. The equals("null") test
					// catches a literal "null" text value.
					if(o.getetcinfo()!=null && o.getetcinfo()!="" && !o.getetcinfo().equals("null") && !gubun.equals("indi") && (!gubun.equals("indistu") || gubun.equals("indi_profess")))
					{
						String subnull=" "+o.getetcinfo();
						SpannableStringBuilder totaltext=new SpannableStringBuilder(subnull);
						// The span starts at 1 so the leading separator character stays in the
						// default color. For example, with etcinfo "AB" the red span covers
						// indexes 1 to 3.
						totaltext.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")), 1, subnull.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(totaltext);
					}

					// The group's dept and grade line is appended only when dept is neither empty
					// nor a single space and grade is not a single space. getdept() and getgrade()
					// must not return null here.
					if(!o.getdept().equals("")&&!o.getdept().equals(" ")&&!o.getgrade().equals(" "))
					{
						String subnull="\n"+o.getdept()+"  "+o.getgrade();
						SpannableStringBuilder totaltext=new SpannableStringBuilder(subnull);
						totaltext.setSpan(new ForegroundColorSpan(Color.parseColor("#878787")), 1, subnull.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						nametext.append(totaltext);
					}
					
					// count sub entries per status group
					int setnull=0;
					int sethol=0;
					int setstart=0;
					ArrayList<Feed_Sangse> subal=m_ordersmain.get(groupPosition).getsublist();
					for(int j=0;j<subal.size();j++)
					{
						Feed_Sangse subcio=subal.get(j);
						// Each sub entry counts toward at most one bucket. Status codes outside
						// the three lists count toward none, so the three totals can add up to
						// less than the sublist size.
						if(subcio.gethstatus().equals("0") || subcio.gethstatus().equals("1")||subcio.gethstatus().equals("11")||subcio.gethstatus().equals("21"))setnull++;
						else if(subcio.gethstatus().equals("3") || subcio.gethstatus().equals("13")||subcio.gethstatus().equals("23")||subcio.gethstatus().equals("35")||subcio.gethstatus().equals("36")||subcio.gethstatus().equals("4")||subcio.gethstatus().equals("14")||subcio.gethstatus().equals("24"))setstart++;
						else if(subcio.gethstatus().equals("2") || subcio.gethstatus().equals("12")||subcio.gethstatus().equals("22")||subcio.gethstatus().equals("92")||subcio.gethstatus().equals("5")||subcio.gethstatus().equals("6"))sethol++;
					}
					
					// The labels and counts are crossed: substart shows the sub3_string17 label
					// with sethol, and subhol shows the sub3_string18 label with setstart. The
					// colors follow the variable order, not the names.
					String substart="\n"+getText(R.string.sub3_string17).toString()+":"+Integer.toString(sethol);
					String subhol="  "+getText(R.string.sub3_string18).toString()+":"+Integer.toString(setstart);
					String subnull="  "+getText(R.string.sub3_string19).toString()+":"+Integer.toString(setnull);
					SpannableStringBuilder totaltext1=new SpannableStringBuilder(substart);
					totaltext1.setSpan(new ForegroundColorSpan(Color.parseColor("#93c214")), 1, substart.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableStringBuilder totaltext2=new SpannableStringBuilder(subhol);
					totaltext2.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 1, subhol.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					SpannableStringBuilder totaltext3=new SpannableStringBuilder(subnull);
					totaltext3.setSpan(new ForegroundColorSpan(Color.parseColor("#F19A17")), 1, subnull.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					nametext.append(totaltext1);
					nametext.append(totaltext2);
					nametext.append(totaltext3);
				}
				if (statetext != null) {
										if(o.gethsayu().equals("0") ||
											o.gethsayu().equals("1") ||
											o.gethsayu().equals("null")||
											o.gethsayu().equals("")){
											sayuline.setVisibility(View.GONE);
										}
										else{
											sayuline.setVisibility(View.VISIBLE);
										}
										// The sayuline visibility set by the hsayu check is
										// overridden here, so the reason line always ends up
										// hidden.
										sayuline.setVisibility(View.GONE);
										statetext.setText(getText(R.string.sangse_string6).toString()+" : "+o.gethsayu());
									}
				// Both bitmaps are decoded for every group view, even when the row shows neither
				// icon or hides asline further down.
				Bitmap s1 = BitmapFactory.decodeResource(getResources(), R.drawable.auto_save_icon);
				Bitmap s2 = BitmapFactory.decodeResource(getResources(), R.drawable.passive_save_icon);
				if(o.gethstatus().equals("2"))
				{
					asline.setVisibility(View.VISIBLE);
					asline.setImageBitmap(s1);
				}
				else if(o.gethstatus().equals("12"))
				{
					asline.setVisibility(View.VISIBLE);
					asline.setImageBitmap(s2);
				}
				else
				{
					asline.setVisibility(View.GONE);
				}
				if (statusbtn != null) {
										// This hides the icon chosen just above and the status
										// button made visible earlier, so whatever the hstatus
										// branches decided is always undone when statusbtn exists.
										asline.setVisibility(View.GONE);
										statusbtn.setVisibility(View.GONE);
					if(Xidstory_main.studentgubun==1 || gubun.equals("indi_profess"))
					{
						statusbtn.setEnabled(false);
						
					}
					else
					{
						statusbtn.setEnabled(true);
					}
	
					if(Xidstory_main.studentgubun==0||Xidstory_main.studentgubun==2)
					{
						if(!gubun.equals("indi_profess"))
						{
							View.OnClickListener clicker=new View.OnClickListener() {

				        		@Override
				        		public void onClick(View v) {
				        			if(Xidstory_main.maineditchk(hrno)==0)
				        		{
				        			toastshow("출결정보를 변경할수 있는 시간이 아닙니다.");
				        		}
				        	else
				        	{
				        		// The first visible position is saved before entering edit mode,
				        		// presumably so the scroll position can be restored after the list
				        		// reloads.
				        		listpos=mylistview.getFirstVisiblePosition();
							        		    eduit.setVisibility(View.VISIBLE);
							        		    o.seteditchk("1");
							        		    secheck.setVisibility(View.GONE);
							        		    statusbtn.setVisibility(View.GONE);
				        	}
				        		}
				        	};
				        	statusbtn.setOnClickListener(clicker);
						}
		        }				
					// Codes NONE, 0, 1, 11 and 21 use the filled button style. 3/13/23 and 4/14/24
					// get their own labels, 92 gets the highlighted style, and any other code
					// falls through to the sub3_string17 label.
					if(!o.gethstatus().equals("NONE") && !o.gethstatus().equals("0")&& !o.gethstatus().equals("1")&& !o.gethstatus().equals("11")&& !o.gethstatus().equals("21"))
					{
						if(o.gethstatus().equals("3")||o.gethstatus().equals("13")||o.gethstatus().equals("23"))
						{
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
							statusbtn.setText(getText(R.string.sub3_string18).toString());
						}
						else if(o.gethstatus().equals("4")||o.gethstatus().equals("14")||o.gethstatus().equals("24"))
						{
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
							statusbtn.setText(getText(R.string.sub3_string22).toString());
						}
						else
						{
							if(o.gethstatus().equals("92"))
							{
								statusbtn.setEnabled(true);
								statusbtn.setTextColor(Color.parseColor("#ffffff"));
								statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtng15));	
								statusbtn.setText(getText(R.string.sub3_string17).toString()+"("+getText(R.string.chmsg_str42).toString()+")");
							}
							else
							{
							statusbtn.setEnabled(true);
							statusbtn.setTextColor(Color.parseColor("#33a2c5"));
							statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn115));	
							statusbtn.setText(getText(R.string.sub3_string17).toString());
							}
						}
					}
					else
					{
						statusbtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.imagebtn15));
						statusbtn.setTextColor(Color.parseColor("#ffffff"));	
						statusbtn.setEnabled(true);
						if(o.gethstatus().equals("NONE"))
						{statusbtn.setText(getText(R.string.sub3_string21).toString());}
						else
						{statusbtn.setText(getText(R.string.sub3_string19).toString());}
					}
				}
			}
		return convertView;
 
		}
	}
	
	public int editchk(String hrno)
	{
		return 1;
	}
	
	
	@Override
  public boolean onTouch(View v, MotionEvent event) {
  	return false;
  }

}
