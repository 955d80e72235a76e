/*
 * Shows 17 question rows as an accordion in which at most one answer is open at a time. findView
 * inflates the layout, binds each question and its answer view, and tags each question with its
 * number as a String. setDate then sets the title and registers the activity as the click listener
 * for every question, so it relies on findView having run first. onClick reads the tapped row's
 * tag and uses lastClickedTag and flag to decide between collapsing everything through setReset
 * and opening one answer, or toggling the same answer shut.
 */
package com.miletra.citybaobase.smartcardpass.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamenia.dali.R;
import com.miletra.citybaobase.base.BaseActivity.BaseActivity;

/**
 * Acts as its own OnClickListener, so one onClick serves every question row and can tell them
 * apart only by the tag each row carries.
 */
public class CommonProblemsActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Question rows numbered 1 to 17; each is clickable and switches between a highlighted and a
	 * plain look as its answer opens and closes.
	 */
	private TextView question1,question2,question3,question4,question5,question6,question7,question8,question9,question10,
					   question11,question12,question13,question14,question15,question16,question17;
	/**
	 * Answers held as single TextViews; numbers 1, 6, 11 and 15 are absent because those answers
	 * are the RelativeLayout fields below, so each show or hide step must use the field that
	 * belongs to that question number.
	 */
	private TextView answer2,answer3,answer4,answer5,answer7,answer8,answer9,answer10,answer12,answer13,answer14,answer16,answer17;
	 
	private RelativeLayout answerLayout1,answerLayout6,answerLayout11,answerLayout15;
	
	/**
	 * Header title view, bound here to R.id.mTitleTV and written only in setDate.
	 */
	private TextView mTitleTV; 
  
	@Override
	protected void findView() {
		// The layout must be set before any findViewById call, because lookups made before it
		// return null and the setTag calls below would then fail with a NullPointerException.
		setContentView(R.layout.common_problem_layout);
		question1=(TextView)findViewById(R.id.question1);
		question2=(TextView)findViewById(R.id.question2);
		question3=(TextView)findViewById(R.id.question3);
		question4=(TextView)findViewById(R.id.question4);
		question5=(TextView)findViewById(R.id.question5);
		question6=(TextView)findViewById(R.id.question6);
		question7=(TextView)findViewById(R.id.question7);
		question8=(TextView)findViewById(R.id.question8);
		question9=(TextView)findViewById(R.id.question9);
		question10=(TextView)findViewById(R.id.question10);
		question11=(TextView)findViewById(R.id.question11); 
		question12=(TextView)findViewById(R.id.question12); 
		question13=(TextView)findViewById(R.id.question13); 
		question14=(TextView)findViewById(R.id.question14); 
		question15=(TextView)findViewById(R.id.question15); 
		question16=(TextView)findViewById(R.id.question16); 
		question17=(TextView)findViewById(R.id.question17);  
		
		answer2=(TextView)findViewById(R.id.answer2);
		answer3=(TextView)findViewById(R.id.answer3);
		answer4=(TextView)findViewById(R.id.answer4);
		answer5=(TextView)findViewById(R.id.answer5);
		answer7=(TextView)findViewById(R.id.answer7);
		answer8=(TextView)findViewById(R.id.answer8);
		answer9=(TextView)findViewById(R.id.answer9);
		answer10=(TextView)findViewById(R.id.answer10);
		answer12=(TextView)findViewById(R.id.answer12); 
		answer13=(TextView)findViewById(R.id.answer13); 
		answer14=(TextView)findViewById(R.id.answer14); 
		answer16=(TextView)findViewById(R.id.answer16); 
		answer17=(TextView)findViewById(R.id.answer17); 
		
		// The ids answer1, answer6, answer11 and answer15 are cast to RelativeLayout, so those
		// layout entries must stay RelativeLayouts or the cast fails when the screen is built.
		answerLayout1=(RelativeLayout)findViewById(R.id.answer1);
		answerLayout6=(RelativeLayout)findViewById(R.id.answer6); 
		answerLayout11=(RelativeLayout)findViewById(R.id.answer11); 
		answerLayout15=(RelativeLayout)findViewById(R.id.answer15); 
		
		// Each tag is the question's number as a String. onClick casts the tag to String and
		// matches it against these exact literals, so a changed value matches no branch and a tap
		// on that row only collapses the list.
		question1.setTag("1");
		question2.setTag("2");
		question3.setTag("3");
		question4.setTag("4");
		question5.setTag("5");
		question6.setTag("6");
		question7.setTag("7");
		question8.setTag("8");
		question9.setTag("9");
		question10.setTag("10");
		question11.setTag("11");
		question12.setTag("12");
		question13.setTag("13");
		question14.setTag("14");
		question15.setTag("15");
		question16.setTag("16");
		question17.setTag("17");
		// Bound last but needed first in setDate, so it must be assigned before setDate runs.
		mTitleTV = (TextView) findViewById(R.id.mTitleTV);
	}

	@Override
	protected void setDate() {
		// Writes the hard-coded page heading; this call and the listener calls below dereference
		// views bound in findView, which therefore has to run first.
		mTitleTV.setText("常见问题");
		// The same listener, this activity, is registered on all 17 question rows; the answer
		// views are not registered here.
		question1.setOnClickListener(this);
		question2.setOnClickListener(this);
		question3.setOnClickListener(this);
		question4.setOnClickListener(this);
		question5.setOnClickListener(this);
		question6.setOnClickListener(this);
		question7.setOnClickListener(this);
		question8.setOnClickListener(this);
		question9.setOnClickListener(this);
		question10.setOnClickListener(this);
		question11.setOnClickListener(this);
		question12.setOnClickListener(this);
		question13.setOnClickListener(this);
		question14.setOnClickListener(this);
		question15.setOnClickListener(this);
		question16.setOnClickListener(this);
		question17.setOnClickListener(this);
		
	}

	@Override
	protected void control() {
		
	}
	/**
	 * Closes the screen and, by calling overridePendingTransition right after finish, replaces the
	 * default exit animation with the push-left pair; taking a View gives it the signature of a
	 * layout onClick handler.
	 */
	public void back(View view){
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
	}
	/**
	 * Tag of the most recently tapped question. It is null until the first tap, and since no tag
	 * equals null, the first tap always takes the opening branch of onClick.
	 */
	String lastClickedTag ;
	/**
	 * True while the answer for lastClickedTag is shown; it decides whether a repeat tap on that
	 * question closes the answer or reopens it.
	 */
	boolean flag=false;
	@Override
	public void onClick(View v) {
		// A different question from last time: collapse everything, then open the new one.
		// Example: with answer 3 open, tapping question 5 hides answer 3, restores question 3's
		// plain colours and shows answer 5.
		if(!((String) v.getTag()).equals(lastClickedTag)){
			// Resetting first keeps the rule that at most one answer is visible; without it the
			// previous answer would stay open and highlighted next to the new one.
			setReset();
			// Each branch shows the answer matching the tag, gives its question the highlight
			// background and text colour, and sets flag because an answer is now open; these
			// colours are undone by the plain ones in setReset.
			if(v.getTag().equals("1")){
				answerLayout1.setVisibility(View.VISIBLE);
				question1.setBackgroundResource(R.color.item_background_color);
				question1.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("2")){
				answer2.setVisibility(View.VISIBLE);
				question2.setBackgroundResource(R.color.item_background_color);
				question2.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("3")){
				answer3.setVisibility(View.VISIBLE);
				question3.setBackgroundResource(R.color.item_background_color);
				question3.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("4")){
				answer4.setVisibility(View.VISIBLE);
				question4.setBackgroundResource(R.color.item_background_color);
				question4.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("5")){
				answer5.setVisibility(View.VISIBLE);
				question5.setBackgroundResource(R.color.item_background_color);
				question5.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("6")){
				answerLayout6.setVisibility(View.VISIBLE);
				question6.setBackgroundResource(R.color.item_background_color);
				question6.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("7")){
				answer7.setVisibility(View.VISIBLE);
				question7.setBackgroundResource(R.color.item_background_color);
				question7.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("8")){
				answer8.setVisibility(View.VISIBLE);
				question8.setBackgroundResource(R.color.item_background_color);
				question8.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("9")){
				answer9.setVisibility(View.VISIBLE);
				question9.setBackgroundResource(R.color.item_background_color);
				question9.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("10")){
				answer10.setVisibility(View.VISIBLE);
				question10.setBackgroundResource(R.color.item_background_color);
				question10.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("11")){
				answerLayout11.setVisibility(View.VISIBLE);
				question11.setBackgroundResource(R.color.item_background_color);
				question11.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("12")){
				answer12.setVisibility(View.VISIBLE);
				question12.setBackgroundResource(R.color.item_background_color);
				question12.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("13")){
				answer13.setVisibility(View.VISIBLE);
				question13.setBackgroundResource(R.color.item_background_color);
				question13.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("14")){
				answer14.setVisibility(View.VISIBLE);
				question14.setBackgroundResource(R.color.item_background_color);
				question14.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("15")){
				answerLayout15.setVisibility(View.VISIBLE);
				question15.setBackgroundResource(R.color.item_background_color);
				question15.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("16")){
				answer16.setVisibility(View.VISIBLE);
				question16.setBackgroundResource(R.color.item_background_color);
				question16.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}else if(v.getTag().equals("17")){
				answer17.setVisibility(View.VISIBLE);
				question17.setBackgroundResource(R.color.item_background_color);
				question17.setTextColor(getResources().getColor(R.color.item_text_color));
				flag=true;
			}
		}else{
			// Same question tapped again, so the answer toggles: if it is open, a full reset
			// closes it and clears flag, leaving no answer open.
			if(flag){
				setReset();
				flag=false;
			}else{
				// The answer was closed by an earlier repeat tap and is reopened exactly as in the
				// first chain. Trace: tap 3 opens answer 3, tap 3 again closes it, and a third tap
				// on 3 lands here and opens it again. This chain must mirror the first one.
				if(v.getTag().equals("1")){
					answerLayout1.setVisibility(View.VISIBLE);
					question1.setBackgroundResource(R.color.item_background_color);
					question1.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("2")){
					answer2.setVisibility(View.VISIBLE);
					question2.setBackgroundResource(R.color.item_background_color);
					question2.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("3")){
					answer3.setVisibility(View.VISIBLE);
					question3.setBackgroundResource(R.color.item_background_color);
					question3.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("4")){
					answer4.setVisibility(View.VISIBLE);
					question4.setBackgroundResource(R.color.item_background_color);
					question4.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("5")){
					answer5.setVisibility(View.VISIBLE);
					question5.setBackgroundResource(R.color.item_background_color);
					question5.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("6")){
					answerLayout6.setVisibility(View.VISIBLE);
					question6.setBackgroundResource(R.color.item_background_color);
					question6.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("7")){
					answer7.setVisibility(View.VISIBLE);
					question7.setBackgroundResource(R.color.item_background_color);
					question7.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("8")){
					answer8.setVisibility(View.VISIBLE);
					question8.setBackgroundResource(R.color.item_background_color);
					question8.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("9")){
					answer9.setVisibility(View.VISIBLE);
					question9.setBackgroundResource(R.color.item_background_color);
					question9.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("10")){
					answer10.setVisibility(View.VISIBLE);
					question10.setBackgroundResource(R.color.item_background_color);
					question10.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("11")){
					answerLayout11.setVisibility(View.VISIBLE);
					question11.setBackgroundResource(R.color.item_background_color);
					question11.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("12")){
					answer12.setVisibility(View.VISIBLE);
					question12.setBackgroundResource(R.color.item_background_color);
					question12.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("13")){
					answer13.setVisibility(View.VISIBLE);
					question13.setBackgroundResource(R.color.item_background_color);
					question13.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("14")){
					answer14.setVisibility(View.VISIBLE);
					question14.setBackgroundResource(R.color.item_background_color);
					question14.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("15")){
					answerLayout15.setVisibility(View.VISIBLE);
					question15.setBackgroundResource(R.color.item_background_color);
					question15.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("16")){
					answer16.setVisibility(View.VISIBLE);
					question16.setBackgroundResource(R.color.item_background_color);
					question16.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}else if(v.getTag().equals("17")){
					answer17.setVisibility(View.VISIBLE);
					question17.setBackgroundResource(R.color.item_background_color);
					question17.setTextColor(getResources().getColor(R.color.item_text_color));
					flag=true;
				}
			}
		}
		// Recorded after both branches, on every tap, so the next tap is compared with this
		// question whether it opened or closed an answer.
		lastClickedTag=(String) v.getTag();
	}
	/**
	 * Returns all 17 rows to the collapsed state: each answer is set to GONE so it takes no layout
	 * space, and each question gets a white background and the plain text colour. It resets every
	 * row, so callers need not know which answer was open. A new question has to be added here, to
	 * findView, to setDate and to both chains in onClick.
	 */
	void setReset(){
		answerLayout1.setVisibility(View.GONE);
		question1.setBackgroundResource(R.color.white);
		question1.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer2.setVisibility(View.GONE);
		question2.setBackgroundResource(R.color.white);
		question2.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer3.setVisibility(View.GONE);
		question3.setBackgroundResource(R.color.white);
		question3.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer4.setVisibility(View.GONE);
		question4.setBackgroundResource(R.color.white);
		question4.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer5.setVisibility(View.GONE);
		question5.setBackgroundResource(R.color.white);
		question5.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answerLayout6.setVisibility(View.GONE);
		question6.setBackgroundResource(R.color.white);
		question6.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer7.setVisibility(View.GONE);
		question7.setBackgroundResource(R.color.white);
		question7.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer8.setVisibility(View.GONE);
		question8.setBackgroundResource(R.color.white);
		question8.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer9.setVisibility(View.GONE);
		question9.setBackgroundResource(R.color.white);
		question9.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer10.setVisibility(View.GONE);
		question10.setBackgroundResource(R.color.white);
		question10.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answerLayout11.setVisibility(View.GONE);
		question11.setBackgroundResource(R.color.white);
		question11.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer12.setVisibility(View.GONE);
		question12.setBackgroundResource(R.color.white);
		question12.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer13.setVisibility(View.GONE);
		question13.setBackgroundResource(R.color.white);
		question13.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer14.setVisibility(View.GONE);
		question14.setBackgroundResource(R.color.white);
		question14.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answerLayout15.setVisibility(View.GONE);
		question15.setBackgroundResource(R.color.white);
		question15.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer16.setVisibility(View.GONE);
		question16.setBackgroundResource(R.color.white);
		question16.setTextColor(getResources().getColor(R.color.item_textcolor));
		
		answer17.setVisibility(View.GONE);
		question17.setBackgroundResource(R.color.white);
		question17.setTextColor(getResources().getColor(R.color.item_textcolor));
	}
}
