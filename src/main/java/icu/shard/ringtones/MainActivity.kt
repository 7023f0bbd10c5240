/*
 * Hosts the Compose UI: onCreate installs ShardRingtonesTheme around RingtonesApp and passes it
 * the activity-scoped view model.
 */
package icu.shard.ringtones

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import icu.shard.ringtones.ui.RingtonesApp
import icu.shard.ringtones.ui.RingtonesViewModel
import icu.shard.ringtones.ui.theme.ShardRingtonesTheme

class MainActivity : ComponentActivity() {

    /**
     * viewModels() keeps the same instance across configuration changes such as rotation.
     */
    private val viewModel: RingtonesViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            ShardRingtonesTheme {
                RingtonesApp(viewModel = viewModel)
            }
        }
    }
}
