/*
 * Shows a screen with a navigation drawer, an HTML text pane and two countdowns measured from the
 * moment the activity was created: one runs to 24 hours later and the other to three days later.
 * The three-day deadline is also printed once as a date. While the activity is resumed, a
 * main-thread handler reruns a timer every second, and each run recomputes both countdowns from
 * the stored start time. Two buttons send the same view intent for one web address.
 */
package ooo.oxo.wannajoke;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.format.DateUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    /**
     * Uses the US locale so that digits and separators stay the same whatever the device language
     * is, and shows the deadline to minute precision.
     */
    private static final SimpleDateFormat DATE_FORMAT_LOST
            = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private TextView timeRaiseLeft;
    private TextView timeLostLeft;

    /**
     * Start time in epoch milliseconds, set in onCreate; both countdowns and the printed deadline
     * come from it, so they restart whenever the activity is recreated.
     */
    private long time;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            updateTime();
            // Reposts itself, so the single post in onResume keeps it ticking until onPause clears
            // the queue.
            handler.postDelayed(timer, DateUtils.SECOND_IN_MILLIS);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        final DrawerLayout drawer = findViewById(R.id.drawer);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        final WebView about = findViewById(R.id.about);
        about.loadData(getString(R.string.about), "text/html;charset=utf-8", null);

        time = System.currentTimeMillis();

        final TextView timeLost = findViewById(R.id.time_lost);
        timeLost.setText(DATE_FORMAT_LOST.format(new Date(time + TimeUnit.DAYS.toMillis(3))));

        timeRaiseLeft = findViewById(R.id.time_raise_left);
        timeLostLeft = findViewById(R.id.time_lost_left);

        findViewById(R.id.check_payment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });

        findViewById(R.id.decrypt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    private void open() {
        final Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://weibo.com/jokeauthor"));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        startActivity(intent);
    }

    private void updateTime() {
        // Seconds left until the start time plus 24 hours; 90 minutes after start this is 86400000
        // − 5400000 ms = 81000 s, shown as 22:30:00.
        final long raiseLeft = TimeUnit.MILLISECONDS.toSeconds(time + TimeUnit.HOURS.toMillis(24)
                - System.currentTimeMillis());

        timeRaiseLeft.setText(DateUtils.formatElapsedTime(raiseLeft));

        final long lostLeft = TimeUnit.MILLISECONDS.toSeconds(time + TimeUnit.DAYS.toMillis(3)
                - System.currentTimeMillis());

        timeLostLeft.setText(DateUtils.formatElapsedTime(lostLeft));
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.post(timer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops every pending callback, which stops the timer while paused; without this, each
        // resume would start another chain and the countdowns would update more than once a
        // second.
        handler.removeCallbacksAndMessages(null);
    }

}
