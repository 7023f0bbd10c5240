@file:Suppress("PackageName")

package icu.shard.ringtones.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Each property holds one composable lambda that captures nothing, so it is built once and every
 * use shares the same instance.
 */
@Suppress("ObjectPropertyName", "UNCHECKED_CAST")
object `ComposableSingletons$RingtonesAppKt` {
    /**
     * Keys identify each lambda's group in the composition and must stay distinct and unchanged.
     * tracked = false because the block reads no changing state.
     */
    internal var lambda_1: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -713351193,
        tracked = false,
        block = @Composable {
            // A null contentDescription makes accessibility services skip this icon.
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = null,
            )
        },
    ) as (Composer, Int) -> Unit

    /**
     * Icons and texts alternate in pairs: lambda_1 with lambda_2, lambda_3 with lambda_4, lambda_5
     * with lambda_6.
     */
    internal var lambda_2: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1121433084,
        tracked = false,
        block = @Composable {
            Text("Estado")
        },
    ) as (Composer, Int) -> Unit

    internal var lambda_3: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1691250018,
        tracked = false,
        block = @Composable {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.List,
                contentDescription = null,
            )
        },
    ) as (Composer, Int) -> Unit

    internal var lambda_4: (Composer, Int) -> Unit = composableLambdaInstance(
        key = 1279043963,
        tracked = false,
        block = @Composable {
            Text("Apps")
        },
    ) as (Composer, Int) -> Unit

    internal var lambda_5: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -138162657,
        tracked = false,
        block = @Composable {
            Icon(
                imageVector = Icons.Default.Settings,
                contentDescription = null,
            )
        },
    ) as (Composer, Int) -> Unit

    internal var lambda_6: (Composer, Int) -> Unit = composableLambdaInstance(
        key = -1462835972,
        tracked = false,
        block = @Composable {
            Text("Sistema")
        },
    ) as (Composer, Int) -> Unit
}
