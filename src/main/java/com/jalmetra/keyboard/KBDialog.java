package com.jalmetra.keyboard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

public class KBDialog extends Dialog {

	private final KBView v;
	private final KBInputListener listener;
	private boolean textCompleted = false;

	/** @param context Dialog context passed to super's constructor.
	    @param listener Listener implementation to call when the dialog completes.
	                    This dialog will internally make calls to the listener to
	                    notify of text change, so that any additional
	                    formatting of the text can go on outside of the dialog. */
	public KBDialog( Context context, KBInputListener listener )
	{
		super(context,
				android.R.style.Theme_DeviceDefault_NoActionBar_Fullscreen
		);
		// Set up the UI context

		super.getWindow().setGravity(Gravity.BOTTOM);
		// Window features must be requested before setContentView, or Android throws.
		super.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// Get the current window background so we can apply it to our custom
		// view later.
		Drawable currentWindowBackground = super.getWindow().getDecorView().getBackground();

		// Set a transparent background so that the EditText field is visible
		ColorDrawable dialogBackground  = new ColorDrawable(android.graphics.Color.TRANSPARENT);
		super.getWindow().setBackgroundDrawable(dialogBackground);

		this.listener = listener;

		LayoutInflater inflater = LayoutInflater.from(context);
		// Looked up by name in the host package at runtime; a missing name yields 0 and the layout
		// fails to load.
		int layId = context.getResources().getIdentifier("customkeyboard", "layout", context.getPackageName());
		super.setContentView( layId );

		// Set up the KBView to save and load text and specify the parent dialog
		int tvId = context.getResources().getIdentifier("keyboardtext", "id", context.getPackageName());
		v = (KBView)findViewById(tvId);
		v.setGravity(Gravity.CENTER_HORIZONTAL);

		int bgId = context.getResources().getIdentifier("background", "id", context.getPackageName());
		View bg = findViewById(bgId);
		
		/* Older API versions lack setBackground. */
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			// setBackground only exists from API 16.
			bg.setBackgroundDrawable( currentWindowBackground );
		}else {
			bg.setBackground( currentWindowBackground );
		}

		// KBView reports the back and done keys through this reference, so it must be set before
		// the dialog is shown.
		v.dialog = this;
		
		// Set up the text field
		v.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		v.setTypeface(Typeface.SANS_SERIF);
		v.addTextChangedListener( this.listener );
		v.setFocusableInTouchMode(true);
		super.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);		
	}

	public void setText( CharSequence inputText ){
		v.setText(inputText);
	}
	
	@Override
	public void show()
	{
		super.show();
		v.requestFocus();
	}

	@Override
	public void dismiss()
	{
		// A dismiss not preceded by onTextCompleted, such as from close(), is reported exactly
		// once as a cancel.
		if( !textCompleted )
		{
			listener.onTextCompleted( false );
		}
		
		super.dismiss();
	}


	@Override
	protected void onStop()
	{
		super.onStop();
		// Detached on stop so later text changes no longer overwrite the listener's cached text.
		v.removeTextChangedListener( listener );
	}

	private void onTextCompleted(boolean isSubmitting) 
	{
		// Mark as completed so that dismiss() doesn't report a cancel, and pass the real result
		// on before the dialog is hidden, so no poll sees it hidden without the result.
		textCompleted = true;

		listener.onTextCompleted( isSubmitting );
		dismiss();
	}

	public static class KBView extends android.widget.EditText implements TextView.OnEditorActionListener
	{
		public KBDialog dialog;
		
		public KBView(Context context){
			super(context);

			this.setOnEditorActionListener( this );

			this.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			this.setTypeface(Typeface.SANS_SERIF);
		}

		/**
		 * Used when the view is inflated from the layout file.
		 */
		public KBView(Context context, AttributeSet attrs) {
			super(context,attrs);

			this.setOnEditorActionListener( this );

			this.setInputType(InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

			this.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
			outAttrs.actionLabel = null;
			outAttrs.inputType = InputType.TYPE_CLASS_TEXT
					| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

			// NO_FULLSCREEN keeps the IME from covering the dialog; ACTION_DONE supplies the key
			// handled in onEditorAction.
			outAttrs.imeOptions = EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE;

			return new BaseInputConnection(this, false);
		}

		// Always report this view as a text editor.
		@Override
		public boolean onCheckIsTextEditor(){
			return true;
		}

		@Override
		public boolean onKeyPreIme(int keyCode, KeyEvent event) {
			boolean handled = false;
			// Back is caught before the IME sees it and ends input as a cancel; consuming it stops
			// the IME from merely hiding itself.
			if(keyCode == KeyEvent.KEYCODE_BACK){
				dialog.onTextCompleted(false);
				handled = true;
			} else {
				handled = super.onKeyPreIme(keyCode, event);
			}
			return handled;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Submit once the key is released.
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				dialog.onTextCompleted(true);
			}
			return true;
		}
	}
}
