package com.jalmetra.keyboard;

import android.app.Activity;
import android.text.Editable;

import com.unity3d.player.UnityPlayer;

/** Static interface to facilitate displaying a keyboard from within Unity.
 *  The dialog itself is created and shown on the UI thread.
 *  
 *  The synchronized static wrappers forward to a single private instance,
 *  so that the Unity calls are threadsafe while the instance state itself
 *  is kept simple.
 */
public class AndroidKeyboard implements KBInputListener{
    static final String logTag = "AndroidKeyboard";

    private static final AndroidKeyboard instance = new AndroidKeyboard();

    private KBDialog inputDialog  = null;
    private String startingText  = "";
    private String lastKnownInputText  = "";
    private boolean wasActionButtonPressed  = false;
    /**
     * Written on the UI thread and read from the Unity thread, hence volatile.
     */
    private volatile boolean showPending  = false;

    private AndroidKeyboard(){
    }
    
    // Public static interface forwarded to the single instance.
    public static synchronized void open( final String initialText ) { instance.doOpen(initialText); }
    public static synchronized void close()                          { instance.doClose();           }
    
    public static synchronized boolean isDone()     { return instance.doIsDone();     }
    public static synchronized boolean isCanceled() { return instance.doIsCanceled(); }
    public static synchronized boolean isVisible()  { return instance.doIsVisible();  }
    
    public static synchronized String getText()      { return instance.doGetText();     }
    public static synchronized void   setText( String text )
    {
        instance.doSetText( text );
    }
    
    private Activity getActivity(){
        return UnityPlayer.currentActivity;
    }

    //
    // Implementation
    //
    private void doOpen( final String initialText ){
        if( !doIsVisible() ){
            // Set before posting so isVisible() stays true until the UI thread shows the dialog; a
            // poll in between would otherwise see it as done and canceled.
            showPending = true;
            wasActionButtonPressed  = false;
            startingText = initialText;
            lastKnownInputText = initialText;
            getActivity().runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    
                    // A dialog that is already showing is kept, so a second one is never stacked
                    // on it.
                    if( inputDialog == null || !inputDialog.isShowing() ){
                    	
                        inputDialog = new KBDialog(getActivity(), AndroidKeyboard.this);
                        inputDialog.setText( initialText );
                        inputDialog.show();
                        showPending = false;
                    }
                }
            });
        }
    }
    
    private void doClose(){
        getActivity().runOnUiThread(new Runnable(){
            @Override
            public void run(){
                // dismiss() reports a cancel through onTextCompleted(false) unless the dialog has
                // already completed.
                if( inputDialog != null ){
                    inputDialog.dismiss();
                    inputDialog = null;
                }
            }
        });
    }

	private boolean doIsVisible()               { return (inputDialog != null && inputDialog.isShowing()) || showPending; }
	/**
	 * Done once the dialog is gone, or as soon as the action button is pressed even while still
	 * visible.
	 */
	public boolean doIsDone()                   { return !doIsVisible() || wasActionButtonPressed; }
	/**
	 * Canceled means done without the action button, which covers close() and the back key.
	 */
	public boolean doIsCanceled()               { return doIsDone() && !wasActionButtonPressed; }
	public String  doGetText()                  { return lastKnownInputText; }
	public void    doSetText( String text )
	{ 
		// Posted like open() and close(): the view is touched on the UI thread only, after a
		// pending open() has created the dialog.
		getActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){
				if( inputDialog != null ){
					inputDialog.setText( text );
				}
			}
		});
	}
    
    //
    // KBInputListener implementation
    //
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Cached so getText() can answer on the Unity thread without touching the view.
        lastKnownInputText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void onTextCompleted(boolean isSubmitting)
    {
        // Canceling
        if( !isSubmitting ){
            // A cancel restores the text given to open(), so getText() returns it unchanged.
            lastKnownInputText = startingText;
        }
        wasActionButtonPressed = isSubmitting;
    }
}
