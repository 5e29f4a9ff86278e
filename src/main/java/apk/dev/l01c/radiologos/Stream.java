/*
 * Plays an internet radio stream on a portrait-only screen with play and stop images and a status
 * text. Play releases any earlier player and points a new MediaPlayer at the stream address. After
 * 500 ms it prepares and starts the player and posts an ongoing notification with id 781. Stop and
 * onDestroy both stop and release the player, set mp to null and cancel that notification. On
 * Android 8.0 and later the notification needs a channel, which createNotificationChannel creates
 * during onCreate.
 */
package apk.dev.l01c.radiologos;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class Stream extends AppCompatActivity {
    ImageView bPlay;
    ImageView bStop;
    /**
     * Holds the active player; it is replaced on each play tap and nulled after stop or destroy,
     * and the delayed start and both stop paths check it.
     */
    MediaPlayer mp;
    Context context;
    TextView txt;
    MediaPlayer mediaPlayer;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stream);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        bPlay = findViewById(R.id.StreamPlay);
        bStop = findViewById(R.id.StreamPause);
        txt = findViewById(R.id.StreamText);



            // Tapping the notification relaunches this activity in a fresh task, since CLEAR_TASK
            // with NEW_TASK first clears that task.
            Intent intent = new Intent(this, Stream.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);


            // This channel id must match the one created in createNotificationChannel for the
            // notification to appear on Android 8.0 and later.
            final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "RadioLogos")
                    .setSmallIcon(R.drawable.ic_headset_mic_black_24dp)
                    .setContentTitle("Rádio Logos")
                    .setContentText("Kliknutím vypnete stream")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOngoing(true)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            createNotificationChannel();

            final NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);




        txt.setText("Rádio Logos");
        // Stop starts unclickable because nothing is playing yet, and a successful start or stop
        // swaps which button is clickable.
        bStop.setClickable(false);

        bPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                final Handler handler = new Handler();
                try {
                    // If setDataSource throws, mp stays unprepared, the delayed prepare throws,
                    // and the catch branch shows the failure toast.
                    if (mp != null) mp.release();
                    mp = new MediaPlayer();
                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mp.setDataSource("http://eu2.radioboss.fm:8225/stream");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                txt.setText("Načítavam");
                // The delay lets the loading text show before prepare, which blocks this thread
                // until the stream is ready.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mp == null) return;
                        if (!mp.isPlaying()) {
                            try {
                                mp.prepare();
                                mp.start();

                                notificationManager.notify(781, mBuilder.build());

                                mBuilder.setAutoCancel(false);

                                txt.setText("Rádio Logos");
                                bPlay.setClickable(false);
                                bStop.setClickable(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                                txt.setText("Rádio Logos");
                                Toast.makeText(Stream.this, "Rádio sa nepodarilo spustiť", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(Stream.this, "Rádio už hraje", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, 500);

            }
        });

        bStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before the delayed start has run, or after a failed prepare, finds a
                // non-playing player, so it only shows a toast and leaves mp unchanged.
                if (mp != null && mp.isPlaying()) {
                    txt.setText("Stop");
                    mp.stop();
                    mp.release();
                    mp = null;
                    txt.setText("Rádio Logos");
                    bPlay.setClickable(true);
                    bStop.setClickable(false);

                    mBuilder.setAutoCancel(true);
                    notificationManager.cancel(781);



                } else {
                    Toast.makeText(Stream.this, "Rádio nieje spustené", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the player here keeps the stream from playing on, and its ongoing notification
        // from staying up, after the activity is gone.
        if (mp != null) {
            if (mp.isPlaying())
                mp.stop();
            mp.release();
            mp = null;
            NotificationManagerCompat.from(this).cancel(781);
        }
    }


    private void createNotificationChannel() {
        // Channels exist only from API 26. Creating one again with an existing id does nothing, so
        // calling this on every onCreate adds no duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "RadioLogos";
            String description = "logos";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = new NotificationChannel("RadioLogos", name, importance);
            channel.setDescription(description);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
