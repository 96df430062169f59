/*
 * Starts the app's Compose UI: the activity draws edge to edge and hosts AppNavigation inside
 * FlingItTheme. Greeting is a small text composable with a preview wrapped in the same theme.
 */
package com.example.flingit

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.example.flingit.ui.theme.FlingItTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the content is laid out behind the system bars from the
        // first frame.
        enableEdgeToEdge()
        setContent {
            FlingItTheme {
                AppNavigation()
            }
        }
    }
}

@Composable
fun Greeting(name: String, modifier: Modifier = Modifier) {
    Text(
        text = "Hello $name!",
        modifier = modifier
    )
}

@Preview(showBackground = false)
@Composable
fun GreetingPreview() {
    FlingItTheme {
        // Renders as "Hello Android!".
        Greeting("Android")
    }
}
