package com.sollatec.vts.smarttrack.controller;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Host;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void freshInstallOpensCompanyIdScreen() {
        Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = Host.nextStarted();
        assertEquals(ClientIDActivity.class.getName(), next.getComponent().getClassName());
    }
}
