package config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbeza.mobile.fruit_flies_ffipm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void readsTheBuildSettingsFromResources() {
        assertTrue(AppConfig.hasIntroPage());
        assertFalse(AppConfig.getBoolean(R.bool.analytics_enabled));
        assertEquals("com.belbeza.mobile.fruit_flies_ffipm.INTRO", AppConfig.getIntroActionName());
        assertEquals(2, AppConfig.getInteger(R.integer.entity_grid_number_columns));
    }
}
