package com.brisaro.common.activities;

import com.brisaro.common.CommonApplication;
import com.brisaro.common.dialogs.BuyChipsDiamondsDialog;
import com.brisaro.common.dialogs.UserProfileDialog;
import com.brisaro.common.platform.requests.GetGeneralUserProfileStatisticsAllRequest;
import com.brisaro.common.platform.responses.enumerations.VirtualGoodType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.platform.PlatformServer;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpCommonuiProbeTest {
    @Before
    public void start() throws Exception { new SettingsJobTest().startPlatform(); }
    @After
    public void stop() { PlatformServer.stop(); }

    @Test
    public void storeAndProfile() throws Exception {
        ScratchActivity a = Robolectric.buildActivity(ScratchActivity.class).setup().get();
        CommonApplication.getInstance().setScratchesResponse(ScratchJobTest.scratches());
        a = Robolectric.buildActivity(ScratchActivity.class).setup().get();
        a.openBuyChipsDiamondsDialog(VirtualGoodType.CHIPS);
        SettingsJobTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof BuyChipsDiamondsDialog);
        System.out.println("PROBE store ok " + ((BuyChipsDiamondsDialog) ShadowDialog.getLatestDialog()).adapter.getCount());
        UserProfileDialog dialog = new UserProfileDialog(a);
        a.executor.submit(a.new EditRunnable("", CommonApplication.getInstance().getMainResponse().general_uid, GetGeneralUserProfileStatisticsAllRequest.RequestType.DO_NOTHING, dialog));
        SettingsJobTest.waitFor(() -> dialog.isShowing());
        System.out.println("PROBE profile ok");
    }
}
