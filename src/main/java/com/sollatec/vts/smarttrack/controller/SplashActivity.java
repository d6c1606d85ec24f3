/*
 * Chooses the first real screen from stored state and opens it: ClientIDActivity when Realm holds
 * no CompanyInfo, LoginActivity when no user is stored, SetProfileActivity when no profile name is
 * found, and otherwise LoginActivity or MainActivity depending on the stored last login time.
 * Apart from the direct MainActivity case, it shows the splash layout with the company name and
 * logo and then starts the chosen intent after SPLASH_DELAY. The Realm instance opened in onCreate
 * is closed at the end of it, so every read of CompanyInfo happens before that.
 */
package com.sollatec.vts.smarttrack.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.sollatec.vts.smarttrack.R;
import com.sollatec.vts.smarttrack.constants.Constants;
import com.sollatec.vts.smarttrack.helper.UserPreferenceHelper;
import com.sollatec.vts.smarttrack.helper.UserProfileHelper;
import com.sollatec.vts.smarttrack.model.CompanyInfo;
import com.sollatec.vts.smarttrack.model.User;
import com.sollatec.vts.smarttrack.utils.Utils;
import com.sollatec.vts.smarttrack.view.WaveFormView;

import io.realm.Realm;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set to false only in the recent-login branch, which opens MainActivity without ever
        // setting the splash layout.
        boolean showSplashActivity=true;

        Realm realm= Realm.getDefaultInstance();
        SharedPreferences userPrefs=getSharedPreferences("app_prefs", MODE_PRIVATE);
        CompanyInfo companyInfo=realm.where(CompanyInfo.class).findFirst();
        // Final because the Picasso callbacks and the delayed Runnable use it after onCreate has
        // returned.
        final Intent intent=new Intent();
        if(companyInfo!=null){
            User user= UserPreferenceHelper.getInstance().getUser(this);
            // A stored user skips SetProfileActivity when either the user or UserProfileHelper has
            // a non-empty profile name.
            if(user==null)
                intent.setClass(this, LoginActivity.class);
            else if(!TextUtils.isEmpty(user.getProfileName()) || !TextUtils.isEmpty(UserProfileHelper.getInstance().getProfileName(this))){
                // A value of 0 means no login has been recorded, so login opens without
                // auto_login. Within MAX_SESSION_TIME = 120000 ms of the last login, MainActivity opens
                // at once without the splash. After that, LoginActivity opens with auto_login
                // true.
                long lastLoginTime=userPrefs.getLong("LAST_LOGIN_TIME", 0);
                if(lastLoginTime==0){
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("auto_login", false);
                } else if(Utils.getCurrentTimeMills()-lastLoginTime>=Constants.MAX_SESSION_TIME) {
                    intent.setClass(this, LoginActivity.class);
                    intent.putExtra("auto_login", true);
                } else {
                    intent.setClass(this, MainActivity.class);
                    showSplashActivity = false;
                }
            } else
                intent.setClass(this, SetProfileActivity.class);
        } else
            intent.setClass(this, ClientIDActivity.class);

        if(showSplashActivity){
            setContentView(R.layout.activity_splash);
            if(companyInfo!=null){
                final ImageView companyLogoImg=(ImageView)findViewById(R.id.companyLogoImg);
                final WaveFormView progressBar=(WaveFormView)findViewById(R.id.waveFormView);
                TextView companyNameTxt=(TextView)findViewById(R.id.companyNameTxt);
                companyNameTxt.setText(companyInfo.getName());
                if(!TextUtils.isEmpty(companyInfo.getLogo())){
                    // Copied into a final String so the callbacks never touch companyInfo, which is
                    // unusable after the realm closes at the end of onCreate.
                    final String companyLogoURL=companyInfo.getLogo();
                    progressBar.setVisibility(View.VISIBLE);
                    companyLogoImg.setVisibility(View.INVISIBLE);
                    // Both callbacks call openNextActivity, so the delay starts only once the logo
                    // has loaded or failed. The same drawable is used as placeholder and on error.
                    Picasso.with(this).load(companyLogoURL).error(R.drawable.sspl).placeholder(R.drawable.sspl).fit().into(companyLogoImg, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                            Log.i("Splash", "Logo Load Success: "+companyLogoURL);
                            progressBar.setVisibility(View.GONE);
                            companyLogoImg.setVisibility(View.VISIBLE);
                            companyLogoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            openNextActivity(intent);
                        }

                        @Override
                        public void onError() {
                            // On failure the default drawable is set explicitly before the image
                            // is made visible again.
                            companyLogoImg.setImageResource(R.drawable.sspl);
                            progressBar.setVisibility(View.GONE);
                            companyLogoImg.setVisibility(View.VISIBLE);
                            Log.w("Splash", "Logo Load Fail: "+companyLogoURL);
                            companyLogoImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            openNextActivity(intent);
                        }
                    });
                } else {
                    openNextActivity(intent);
                }
            } else {
                openNextActivity(intent);
            }
        } else {
            // No layout is set on this path, and the next screen starts without any delay.
            startActivity(intent);
            finish();
        }

        // Runs on every path, after all reads of companyInfo have finished synchronously.
        if(realm!=null)
            realm.close();
    }

    private void openNextActivity(final Intent intent){
        // A Handler created here is bound to the main thread's looper, so the Runnable runs on the
        // UI thread. finish() takes the splash off the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, Constants.SPLASH_DELAY);
    }
}
