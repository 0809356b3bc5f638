package com.lanmetra.thechurchapp;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Class for handling deep links that appear as external intents, and for passing to the splash screen.
 */
public final class DeepLinkActivity extends AppCompatActivity {
   /**
    * Retargets the incoming intent to SplashActivity, keeping its data and extras. A null intent
    * leaves this activity open.
    */
   private final void forwardToSplash(Intent intent) {
      if (intent != null) {
         intent.setClass(this, SplashActivity.class);
         this.startActivity(intent);
         this.finish();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.forwardToSplash(this.getIntent());
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      this.forwardToSplash(intent);
   }
}
