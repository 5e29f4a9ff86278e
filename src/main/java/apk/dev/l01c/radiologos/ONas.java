/*
 * Shows an info screen whose image, when tapped, opens a fixed web page in whatever app handles
 * viewing links.
 */
package apk.dev.l01c.radiologos;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

public class ONas extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onas);

        ImageView img = findViewById(R.id.sponzor);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String YourPageURL = "http://sponsor.example";
                // The address is parsed into a URI and wrapped in an ACTION_VIEW intent, so the
                // system picks the handling app.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(YourPageURL));
                startActivity(browserIntent);
            }
        });

    }
}
