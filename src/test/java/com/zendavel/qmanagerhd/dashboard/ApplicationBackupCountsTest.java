package com.zendavel.qmanagerhd.dashboard;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zendavel.qmanager.R;
import com.zendavel.qmanagerhd.AppTestSupport;
import com.zendavel.qmanagerhd.common.ManagerAPI;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.nas.StandInNas;

/** The Application tab's backup panels count each kind's jobs once, each from its own list. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationBackupCountsTest {
    private StandInNas nas;
    private Dashboard dashboard;

    @After
    public void stopNas() {
        AppTestSupport.closeScreens();
        nas.stop();
    }

    /** Whether a state line of one kind's panel (ids 100 NAS-to-NAS, 101 rsync, 102 RTRR, 103 external drive) reads "label: count". */
    private boolean shows(int panel, int line, int label, int count) {
        View backup = dashboard.findViewById(R.id.ll_backup);
        View item = backup == null ? null : backup.findViewById(panel);
        return item != null && ((TextView) item.findViewById(line)).getText().toString().equals(dashboard.getString(label) + ": " + count);
    }

    @Test
    public void startedJobsOfTwoKindsCountOncePerPanel() throws Exception {
        nas = new StandInNas().start(0);
        Dashboard.mSession = AppTestSupport.logIn(RuntimeEnvironment.getApplication(), nas);
        ManagerAPI api = new ManagerAPI(RuntimeEnvironment.getApplication(), Dashboard.mSession.getServer());
        // the flag false starts: the NAS-to-NAS job 1 and the external-drive job 22, which finish on the stand-in
        api.startOrStopRsyncTask(Dashboard.mSession, null, false, 1);
        api.startOrStopExtDriveTask(Dashboard.mSession, null, false, "22");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Dashboard.class).putExtra("server", Dashboard.mSession.getServer());
        dashboard = Robolectric.buildActivity(Dashboard.class, intent).setup().get();

        assertTrue(AppTestSupport.waitFor(() -> shows(100, R.id.tv_backup_finished, R.string.str_nas_appinfo_backup_finished, 1)
                && shows(100, R.id.tv_backup_replicating, R.string.str_nas_appinfo_backup_replicating, 0)
                && shows(101, R.id.tv_backup_finished, R.string.str_nas_appinfo_backup_finished, 1)
                && shows(103, R.id.tv_backup_finished, R.string.str_nas_appinfo_backup_finished, 2)));
    }
}
