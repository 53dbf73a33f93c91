/*
 * Shows a full-screen splash logo, fades it out, and then opens FunctionsActivity. onCreate wraps
 * a single fade animation in a set and starts it on the logo view. When the set ends, its listener
 * hides the logo and passes the target class name to Utils.launchActivity.
 */
package com.elvato.transportevitoria_gasteiz;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.elvato.transportevitoria_gasteiz.Utils.Utils;

public class MainActivity extends Activity {
	
    private AnimationSet animationSet;
    
    private ImageView startingLogo;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.main);
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        startingLogo = (ImageView) findViewById(R.id.startingLogo);
        
        // Passing true makes every animation added to the set use the set's own interpolator.
        animationSet = new AnimationSet(true);
        
        Animation fadeOut = AnimationUtils.loadAnimation(getApplication(), R.anim.fade_out);
        fadeOut.startNow();
        fadeOut.setStartTime(2000);
        // The fade lasts 2000 ms, replacing any duration declared in the fade_out resource.
        fadeOut.setDuration(2000);
        
        animationSet.addAnimation(fadeOut);

        animationSet.setAnimationListener(new AnimationListener() {

            // This runs when the whole set finishes, so the next activity opens only after the
            // fade completes.
            @Override
            public void onAnimationEnd(Animation animation) {
            	
            	startingLogo.setVisibility(View.GONE);
            	
            	Utils.launchActivity(MainActivity.this, FunctionsActivity.class.getName());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        
        startingLogo.startAnimation(animationSet);  
	}
}
