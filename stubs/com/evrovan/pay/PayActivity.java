/*
 * Stand-in for the reader's pay module (routes /pay/*), which the tree does not hold: billing is a service, not rebuilt.
 * /pay/buy (a "url" extra: the batch purchase page of the reader's server) asks that page, which buys only what the
 * account's balance covers (the stub server's billing stand-in, where only a test's own call puts money), and on
 * success tells the reader as the pay module does (ACTION_BUY_SUCCESS, from 1). Recharging and the records are not
 * offered: they answer unpaid. The page shows the outcome and closes.
 */
package com.evrovan.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class PayActivity extends Activity {

    private TextView text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        text = new TextView(this);
        text.setText("未支付");
        setContentView(text);
        final String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        new Thread(() -> {
            JSONObject answer = buy(url);
            runOnUiThread(() -> done(answer));
        }).start();
    }

    private static JSONObject buy(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                return new JSONObject(body.toString("UTF-8"));
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void done(JSONObject answer) {
        if (answer.optInt("status", -1) == 0) {
            text.setText("已支付");
            Intent intent = new Intent("com.evrovan.reader.doggy.ACTION_BUY_SUCCESS")
                    .putExtra("from", 1)
                    .putExtra("amount", answer.optInt("amount"))
                    .putExtra("costGl", answer.optInt("gl"))
                    .putExtra("costVoucher", 0);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        } else {
            text.setText("余额不足，未支付");
        }
        finish();
    }
}
