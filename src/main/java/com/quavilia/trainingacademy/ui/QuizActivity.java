package com.quavilia.trainingacademy.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavilia.trainingacademy.R;
import com.quavilia.trainingacademy.model.Result;
import com.quavilia.trainingacademy.model.Topic;
import com.quavilia.trainingacademy.service.FileReaderHelper;
import com.quavilia.trainingacademy.service.QuizActivityService;
import com.quavilia.trainingacademy.utility.PlayKnowMusic;
import com.quavilia.trainingacademy.utility.TimerUtility;
import com.quavilia.trainingacademy.utility.TrainingAcademyConstants;
import com.quavilia.trainingacademy.utility.Utility;

import java.util.ArrayList;
import java.util.Iterator;

public class QuizActivity extends Activity implements OnClickListener {

	/**
	 * Text views and buttons of the screen
	 */
	private Button btnOption1;
	private Button btnOption2;
	private Button btnOption3;
	private Button btnOption4;
	public Button btnZoomOption1;
	public Button btnZoomOption2;
	public Button btnZoomOption3;
	public Button btnZoomOption4;
	protected Button btnNext;
	protected Button btnPrevious;
	protected Button btnCount;
	protected Button btnPlayMusic;
	protected ImageView btnZoom;
	protected TextView temp;
	
	protected TextView tvTimeDuration;
	
    private TextView labelQuestion;
    public TextView txtZoomQuestion;
    private TextView txtTitle;
    private TextView txtLevel;
    private TextView txtReview;
    protected TextView txtUser;
    protected TextView txtMin;
    protected TextView txtSec;
    protected TextView txtTimeSeparator;
    private Button btnClose;
    
    /**
     * Layout 
     */
    protected ScrollView questionLayout;
    protected LinearLayout optionLayout;
    protected FrameLayout reviewLayout;

    /**
     * Some common variables:
     * 1 - Flags to indicate if the current question is first or last
     * 2 - Handler and runnable for delay
     */
    private boolean lastQuestionFlag;
    private boolean firstQuestionFlag;
    private Handler handler;
    private Runnable runnable;
    
    /**
     * Timer utility used to provide Time to user
     */
    protected TimerUtility timerUtility;
    
    protected QuizActivityService testActivityService;
    
    /**
     * Arraylist used to hold all button at a single place
     */
    private ArrayList<Button> optionButtons;
    
    /**
     * General Utility object
     */
    protected Utility utility;
    
    /**
     * Current test 
     */
    protected Topic currentTopic;
    
    /**
     * Font used by this activity dialog
     */
    protected Typeface typeFaceBold;
	protected Typeface typeFaceRegular;   // For fonts 
	protected Typeface typeFaceClock; 
	
	private Dialog dialogZoom;
	
	private static final String DRAWABLE_FOLDER_NAME = "drawable";
	private static final String TIME_DURATION = "Duration :";
	private static final String MINUTES = " min";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView in setLayoutAndView, or the
		// framework throws. The order after it matters too: views first, then fonts and the
		// application object, then the steps that use both.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLayoutAndView();
	    initViews();
		initData();
		setTypeface();
		setClickListeners();
		// This needs optionButtons, which initData creates, so it must run after initData.
		addOptionButtonsToArrayList();
		// This reads the user from the Utility application object, so it must run after initData.
		setUser();
		setData();
	}
	
	private void setData() {
		// The duration text is fixed here and is not computed from TimerUtility.
		tvTimeDuration.setText("Duration :03:03 min");
	}

	private void setTypeface() {
		txtMin.setTypeface(typeFaceClock);
	    txtSec.setTypeface(typeFaceClock);
	    txtUser.setTypeface(typeFaceRegular);
	    labelQuestion.setTypeface(typeFaceRegular);
        btnOption1.setTypeface(typeFaceRegular);
        btnOption2.setTypeface(typeFaceRegular);
        btnOption3.setTypeface(typeFaceRegular);
        btnOption4.setTypeface(typeFaceRegular);
        txtLevel.setTypeface(typeFaceRegular);
        txtReview.setTypeface(typeFaceRegular);
        txtTitle.setTypeface(typeFaceRegular);
        btnCount.setTypeface(typeFaceRegular);
        tvTimeDuration.setTypeface(typeFaceRegular);		
	}

	private void initData() {
		
		typeFaceBold = Typeface.createFromAsset(getAssets(),"OpenSans-Semibold.ttf");  // For fonts 
		typeFaceRegular = Typeface.createFromAsset(getAssets(),"OpenSans-Regular.ttf");   // For fonts 
		typeFaceClock = Typeface.createFromAsset(getAssets(),"DS-DIGIT_0.TTF");    // For clock 
		optionButtons = new ArrayList<Button>();  
		utility = (Utility)getApplication();		
        currentTopic = utility.getCurrentTopic();
	    
        PlayKnowMusic.getInstance().init(this);
	}
	
	protected void playButtonSound(){
		PlayKnowMusic.getInstance().playButtonSound();
	}
	

	   protected void setLayoutAndView(){
	        setContentView(R.layout.quiz);
		}

	private void setUser() {
		txtUser.setText(utility.getCurrentUser().getName());
	}

	private void initViews() {

		// Layouts
		questionLayout = (ScrollView)findViewById(R.id.questionLayout);
		optionLayout = (LinearLayout)findViewById(R.id.optionLayout);
		reviewLayout = (FrameLayout)findViewById(R.id.review);
		
		// TextViews
		labelQuestion = (TextView)findViewById(R.id.question);
        txtTitle = (TextView)findViewById(R.id.title);
        txtLevel = (TextView)findViewById(R.id.label_level);
        txtReview = (TextView)findViewById(R.id.labelReview);
        txtUser = (TextView)findViewById(R.id.txtcurrentuser);
		txtMin = (TextView)findViewById(R.id.timerTextMinutes);
	    txtSec = (TextView)findViewById(R.id.timerTextSeconds);
	    txtTimeSeparator = (TextView)findViewById(R.id.timerSeparator);
	    // This resolves to the same view as txtTitle.
	    temp = (TextView)findViewById(R.id.title); //temp
	    tvTimeDuration = (TextView)findViewById(R.id.tvTimeDuration);
	    
        // Option Buttons
		btnOption1 = (Button)findViewById(R.id.option1);
		btnOption2 = (Button)findViewById(R.id.option2);
        btnOption3 = (Button)findViewById(R.id.option3);
        btnOption4 = (Button)findViewById(R.id.option4);
        
        // Navigation/Control buttons
        btnCount = (Button)findViewById(R.id.count);
		btnNext = (Button)findViewById(R.id.btnNext);
		btnPrevious = (Button)findViewById(R.id.btnPrev);
		btnPlayMusic = (Button)findViewById(R.id.btnPlayMusic);
		btnZoom = (ImageView)findViewById(R.id.btnZoom);
	}



	private void setClickListeners() {
		
		btnOption1.setOnClickListener(this);
		btnOption2.setOnClickListener(this);
		btnOption3.setOnClickListener(this);
		btnOption4.setOnClickListener(this);
		btnCount.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);
		labelQuestion.setOnClickListener(this);
		// The option layout has no branch in onClick, so a tap on it only plays the sound.
		optionLayout.setOnClickListener(this);
		
		btnPlayMusic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnPlayMusic();
			}
		});
		
		btnZoom.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				btnZoomClick();
				
			}

		});

	}


	private void addOptionButtonsToArrayList() {
		optionButtons.add(btnOption1);
		optionButtons.add(btnOption2);
		optionButtons.add(btnOption3);
		optionButtons.add(btnOption4);
	}
	
	public ArrayList<Button> getOptionButtons(){
		return optionButtons;		
	}
	
	/**
	 * This hook is empty here, and subclasses decide what picking an option does. The number
	 * passed runs from 1 to 4 and matches option1 to option4.
	 */
	protected void optionSelected(Button optionBtn,int whichOptionNumber){
		
	}
	
	
	/**
	 * This hook is empty here. onClick calls it after the service shows the next or previous
	 * question.
	 */
	protected void showResult() {
		
	}

	@Override
	public void onClick(View v) {
		// The click sound plays for every view routed here, including the question text and the
		// option layout, which have no other action.
		playButtonSound();
		
		// For the count and previous buttons the service moves first, and then showResult lets the
		// subclass refresh for the new question.
		if(v.getId() == R.id.count){    // If "click Here To Count" Button is clicked
			
			testActivityService.showNextQuestion();
			
			showResult();
			
		} else if(v.getId() == R.id.btnPrev){    // If "Previous " Button is clicked
			
			// This uses the flag set through setFirstQuestion, not the enabled state of the
			// previous button.
			if(isFirstQuestion())
			    Utility.playKnowToast("In First Question", QuizActivity.this, getLayoutInflater());
			else{
				testActivityService.showPreviousQuestion();
				showResult();
			}
			                                             
		}else if(v.getId() == R.id.option1){   // If option1 Button is clicked
			
			optionSelected((Button)v, 1);
			
		}else if(v.getId() == R.id.option2){   // If option2 Button is clicked
			
			optionSelected((Button)v, 2);
		
		}else if(v.getId() == R.id.option3){    // If option3 Button is clicked
			
			optionSelected((Button)v, 3);
			
		}else if(v.getId() == R.id.option4){    // If option4 Button is clicked
			
			optionSelected((Button)v, 4);
            
		}else if(v.getId() == R.id.question){    // Clicking the question does nothing
			
		}
	}
	
	
	 public void btnPlayMusic(){
     	
     }
	
		/* Zoom in the position */
		public void btnZoomClick(){
	    			 PlayKnowMusic.getInstance().playButtonSound();
	    			 showZoomDialog();
	         }

	/**
	 * This method is called in case user selects the last wrong option 
	 * we delay this change by delayTime milliseconds and we dont make other buttons
	 * click-able in that time.
	 * 
	 */
	protected void delayAndshowResultScreen(int delayTime) {
		// The option and navigation buttons stay unclickable until the runnable runs, so no answer
		// or move can happen during the delay. setClickable is separate from the enabled state set
		// by enable/disableNextButton.
		setButtonClickableState(false);
		// One Handler is reused across calls. The runnable field is replaced each time, but a
		// runnable posted earlier still stays queued; the latest is removed at onDestroy.
		if (handler == null) {
			handler = new Handler();
		}
		runnable = new Runnable() {

			@Override
			public void run() {
				// Clicks are turned back on before the subclass hook runs, so the hook sees the
				// screen interactive again.
				setButtonClickableState(true);
				goingToCompleteTest();
			}
		};
		handler.postDelayed(runnable, delayTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A completion still queued does not run for a screen that is gone.
		if (handler != null) {
			handler.removeCallbacks(runnable);
		}
	}

	/**
	 * Sets the clickable state of the navigation and option buttons.
	 * @param flag
	 */
	private void setButtonClickableState(boolean flag) {
		btnNext.setClickable(flag);
		btnPrevious.setClickable(flag);
		btnCount.setClickable(flag);
		// The review layout is switched with the buttons so it cannot be tapped during the delay
		// either.
		reviewLayout.setClickable(flag);
		for(Iterator<Button> iterator = optionButtons.iterator();iterator.hasNext();){
			iterator.next().setClickable(flag);
		}
	}
	/*Called when user has completed the current test*/
	protected void goingToCompleteTest() {
		
	}

	
	public void setTitle(String currentTopic){
		txtTitle.setText(currentTopic);
	}
	
	public void setLevel(String levelName){
		txtLevel.setText(levelName);
	}
	
	public void setQuestion(String question) {
		// The question is parsed twice. getHtml turns the markup into plain text, and readAsHtml
		// then parses that text again into spans.
		String tempQuestion = getHtml(question);		
		labelQuestion.setText(readAsHtml(tempQuestion));
		// This lets a question longer than the view scroll inside the TextView.
		labelQuestion.setMovementMethod(new ScrollingMovementMethod());
	}
	
	public void setQuestionImage(String questionId,String level){
		
      // getIdentifier returns 0 when the drawable with this name does not exist in the package.
      int imageId =	  getResources().getIdentifier(
				questionId, DRAWABLE_FOLDER_NAME, getPackageName());
		
        if(imageId==0){ // If Image not found into drawable folder then find it into SDCard data folder 
			FileReaderHelper fileReaderHelper = new FileReaderHelper();
			// The image is requested as a square of the non-zoom size, for example 80 by 80 on a
			// large screen.
			int imageSize = getQuestionImageSize(false);
			Bitmap finalBitmap =  fileReaderHelper.getImageBitmap(questionId,level,imageSize,imageSize);
			if(finalBitmap!=null)
			setDefaultQuestionImage();

		 }
		}
	

	private int getQuestionImageSize(boolean isZoomImage){
		
		int imageSize;
		
		 // The mask keeps only the size bits of screenLayout. For a normal screen and a non-zoom
		 // image this returns 60, and for the same screen zoomed it returns 300.
		 int screenSize = getResources().getConfiguration().screenLayout &
		            Configuration.SCREENLAYOUT_SIZE_MASK;

		    switch (screenSize) {
		    case Configuration.SCREENLAYOUT_SIZE_SMALL:
		        if(isZoomImage) //small screen
		        imageSize = TrainingAcademyConstants.ZOOM_NORMAL_QUESTION_IMAGE_SIZE;
		        else
		        imageSize = TrainingAcademyConstants.NORMAL_QUESTION_IMAGE_SIZE;	
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
		    	if(isZoomImage) //normal screen 360x480 dp units
		        imageSize = TrainingAcademyConstants.ZOOM_NORMAL_QUESTION_IMAGE_SIZE;
		        else
		        imageSize = TrainingAcademyConstants.NORMAL_QUESTION_IMAGE_SIZE;	
		        break;
		    case Configuration.SCREENLAYOUT_SIZE_LARGE:  //tablet
		    	if(isZoomImage)
		        imageSize = TrainingAcademyConstants.ZOOM_LARGE_QUESTION_IMAGE_SIZE;
		    	else
		      	imageSize = TrainingAcademyConstants.LARGE_QUESTION_IMAGE_SIZE;		    	
		        break;
		    // This covers xlarge and any undefined size value, and uses the large-screen sizes of
		    // 80 and 500.
		    default:
		    	if(isZoomImage) //xlarge screen 720x960 dp units
				imageSize = TrainingAcademyConstants.ZOOM_LARGE_QUESTION_IMAGE_SIZE;
				else
				 	imageSize = TrainingAcademyConstants.LARGE_QUESTION_IMAGE_SIZE;		    	
		    }
		    
		    return imageSize;
	}

	public void setDefaultQuestionImage() {
		
	}

	
	@SuppressWarnings("deprecation")
	private Spanned readAsHtml(String readString) {
			// Unlike getHtml, this keeps the styling spans so that bold and similar markup show on
			// the button or label.
			return Html.fromHtml(readString);
			
	}
	
	private String getHtml(String readString){
		Spanned spanned = Html.fromHtml(readString);
		// toString drops all styling and keeps only the visible characters.
		String result = spanned.toString();
		return result;
	}     
	
	public void setOption1(String option1){
		btnOption1.setText(readAsHtml(option1));
	}
	
	public void setOption2(String option2){
		btnOption2.setText(readAsHtml(option2));
	}

	public void setOption3(String option3){
		btnOption3.setText(readAsHtml(option3));
	}
	
	public void setOption4(String option4){
		btnOption4.setText(readAsHtml(option4));
	}
	
	
	/**
	 * @param questionCount Updated count
	 */
	public void setCount(String questionCount){
		btnCount.setText(questionCount);
	}
	
	/**
	 * To set result texts
	 */
	public void setResult(String result){
	
	}

	/**
	 * We desabled the Next Button in case when we reach at last Questio
	 */
	public void disableNextButton(){
		// A disabled button gets no clicks, so onClick never sees btnNext while it stays disabled.
		btnNext.setEnabled(false);
	}
	
	/**
	 * We enabled the Next Button in case when we dont reach at last Question
	 */
	public void enableNextButton(){
		btnNext.setEnabled(true);
	}
	
	/**
	 * We desabled the Previous Button in case when we reach at First Question
	 */
	public void disablePreviousButton(){
		btnPrevious.setEnabled(false);
	}
	
	/**
	 * We enabled the Previous Button in case when we dont reach at First Question
	 */
	public void enablePreviousButton(){
		btnPrevious.setEnabled(true);
	}
	
	/**
	 * @return Returns the 1 option button
	 */
	public Button getBtnOption1() {
		return btnOption1;
	}

	/**
	 * @return Returns the 2 option button
	 */
    public Button getBtnOption2() {
		return btnOption2;
	}

    /**
     * @return Returns the 3 option button
     */
	public Button getBtnOption3() {
		return btnOption3;
	}

	/**
	 * @return Returns the 4 option button
	 */
	public Button getBtnOption4() {
		return btnOption4;
	}
	
	public boolean isNextEnabled(){
		return btnNext.isEnabled();
	}
	
    public boolean isPreviousEnabled(){
		return btnPrevious.isEnabled();
	}
    
    /**
     * @param flag Sets the last question flag
     */
    public void setLastQuestion(boolean flag){
    	// This is only stored here. Callers must keep it in step with the question the service is
    	// showing.
    	lastQuestionFlag = flag; 
    }
    
    /**
     * @param flag Sets the first question flag
     */
    public void setFirstQuestion(boolean flag){
    	// onClick reads this flag to refuse moving back from the first question.
    	firstQuestionFlag = flag; 
    }
    
    /*
     * @return Returns true if it is the last question else false
     */
    public boolean isLastQuestion(){
    	return lastQuestionFlag;
    }
    
    /*
     * @return Returns true if it is the first question else false
     */
    public boolean isFirstQuestion(){
    	return firstQuestionFlag;
    }
    
    /**
     * This method must be overridden by each subclass in case all the result calculation
     *  is completed and user pressed next button to go other question.
     * 
     */
    public void updateResult(){
    	
    };
    
    /**
     * @return Returns Current Test Time in Minute
     */
    public String getTimeMinutes(){
		// The base class has no timer text and returns null, so callers must handle null unless a
		// subclass overrides this.
		return null;
    	
    }
    
    /**
     * @return Returns Current Test Time in Seconds
     */
    public String getTimeSeconds(){
    		
		return null;
    }
    	
	
    		public TextView getTxtZoomQuestion() {
				return txtZoomQuestion;
			}

			public Button getBtnZoomOption1() {
				return btnZoomOption1;
			}

			public Button getBtnZoomOption2() {
				return btnZoomOption2;
			}

			public Button getBtnZoomOption3() {
				return btnZoomOption3;
			}

			public Button getBtnZoomOption4() {
				return btnZoomOption4;
			}


    		protected void showZoomDialog() {
    	        // Each call builds a new Dialog and overwrites the zoom view fields, so those
    	        // getters return the views of the latest dialog.
    	        dialogZoom = new Dialog(QuizActivity.this);
    	        dialogZoom.getWindow().setFlags(
    	                WindowManager.LayoutParams.FLAG_FULLSCREEN,
    	                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	        dialogZoom.setCanceledOnTouchOutside(true);
    	        dialogZoom.setCancelable(true);
    	        
    	        // As with the activity, the no-title feature has to be requested before
    	        // setContentView on the dialog.
    	        dialogZoom.requestWindowFeature(Window.FEATURE_NO_TITLE);
    			dialogZoom.setContentView(R.layout.zoom_dialog);

    	        // The dialog views exist only after setContentView, so lookups, fonts, listeners
    	        // and the subclass data must follow it in this order.
    	        initDialogViews();
    	        setDialogTypeface();
    	        setDialogClickListener();
    	        setZoomData();

    	        dialogZoom.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
    	        dialogZoom.getWindow().setLayout(
    	        		WindowManager.LayoutParams.WRAP_CONTENT,
    	                WindowManager.LayoutParams.WRAP_CONTENT);
    	        dialogZoom.getWindow().setGravity(Gravity.CENTER);
    	        // A transparent window background lets the layout of the dialog define its own
    	        // visible shape.
    	        dialogZoom.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    	        dialogZoom.show();
    	    }

    		private void setDialogClickListener() {
    			btnClose.setOnClickListener(new OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					playButtonSound();
    					// This guard keeps a close tap from failing when the field holds no
    					// dialog.
    					if(dialogZoom != null)
    					dialogZoom.dismiss();					
    				}
    			});
    			
    		}

    		private void setDialogTypeface() {
    			txtZoomQuestion.setTypeface(typeFaceRegular);
    			btnZoomOption1.setTypeface(typeFaceRegular);
    			btnZoomOption2.setTypeface(typeFaceRegular);
    			btnZoomOption3.setTypeface(typeFaceRegular);
    			btnZoomOption4.setTypeface(typeFaceRegular);
			}

    		private void initDialogViews() {
    			// These ids repeat the screen ids but are looked up in the dialog, so they resolve
    			// to the dialog copies.
    			txtZoomQuestion = (TextView)dialogZoom.findViewById(R.id.question);
    			
    			btnZoomOption1 = (Button)dialogZoom.findViewById(R.id.option1);
    			btnZoomOption2 = (Button)dialogZoom.findViewById(R.id.option2);
    			btnZoomOption3 = (Button)dialogZoom.findViewById(R.id.option3);
    			btnZoomOption4 = (Button)dialogZoom.findViewById(R.id.option4);
    			
    			btnClose = (Button)dialogZoom.findViewById(R.id.btnClose);
    		}
    		
    		/**
    		 * This method is must be overridden by subclasses to provide these button/views with
    		 * current question and proper options so user can see those 
    		 */
    		protected void setZoomData(){
    			
    		}
    		
    		public ArrayList<Result> getResultsArray(){
				// The base class returns null, not an empty list.
				return null;
    			
    		}

			public void setSelectedQuestionIndex(int index) {
			}
			
			
}
