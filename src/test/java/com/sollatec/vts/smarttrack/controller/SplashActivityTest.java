package com.sollatec.vts.smarttrack.controller;

import android.content.Intent;

import com.sollatec.vts.smarttrack.AppTest;

import org.junit.Test;

import apphost.Host;

import static org.junit.Assert.assertEquals;

public class SplashActivityTest extends AppTest {

    @Test
    public void freshInstallOpensCompanyIdScreen() {
        Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = Host.nextStarted();
        assertEquals(ClientIDActivity.class.getName(), next.getComponent().getClassName());
    }
}
