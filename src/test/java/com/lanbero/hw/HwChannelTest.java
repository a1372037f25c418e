package com.lanbero.hw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lanbero.SdkTestBase;
import com.lanbero.gamesdk.common.action.Action;

import org.junit.Test;

public class HwChannelTest extends SdkTestBase {
    @Test
    public void startAnswersGameInit() {
        startGame();
        Action init = answer("game-init");
        assertNull(init.meta);
    }
}
