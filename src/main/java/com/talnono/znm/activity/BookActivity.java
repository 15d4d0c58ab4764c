/*
 * Hosts a BookFragment in its fragment container and offers several enter overloads that put
 * order, route and title extras on the launch intent. Only one overload sets flowId. initActivity
 * copies it into a static field, defaulting to -1 when it is absent, and onDestroy sets it back to
 * -1, so the field holds a given value only while this screen is alive.
 */
package com.talnono.znm.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;

import com.talnono.app.R;
import com.talnono.znm.fragment.BookFragment;
import com.talnono.znm.view.CommonNavigationBar;

public class BookActivity extends BaseActivity {
    public CommonNavigationBar navigationBar;

    /**
     * Static, so other classes can read it without a reference to this activity; -1 means no flow
     * was given.
     */
    public static int flowId = -1;

    /**
     * This is the only overload that carries flowId; the others leave it out, so initActivity
     * reads -1 for them.
     */
    public static void enter(Context context, int flowId, String orderId, String routerId, String routerHash, String title, String bookType) {
        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra("flowId", flowId);
        intent.putExtra("order_id", orderId);
        intent.putExtra("route_id", routerId);
        intent.putExtra("route_hash", routerHash);
        intent.putExtra("title", title);
        intent.putExtra("booktype", bookType);
        context.startActivity(intent);
    }

    public static void enter(Context context, String orderId, String routerId, String routerHash, String title, String bookType) {
        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("route_id", routerId);
        intent.putExtra("route_hash", routerHash);
        intent.putExtra("title", title);
        intent.putExtra("booktype", bookType);
        context.startActivity(intent);
    }

    /**
     * The status and isEdit extras are what set these last two overloads apart, and nothing in
     * this class reads them.
     */
    public static void enter(Context context, String orderId, String routerId, String routerHash, String title, String bookType,String status) {
        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("route_id", routerId);
        intent.putExtra("route_hash", routerHash);
        intent.putExtra("title", title);
        intent.putExtra("booktype", bookType);
        intent.putExtra("status", status);
        context.startActivity(intent);
    }

    public static void enter(Context context, String orderId, String routerId, String routerHash, String title, String bookType,boolean isEdit) {
        Intent intent = new Intent(context, BookActivity.class);
        intent.putExtra("order_id", orderId);
        intent.putExtra("route_id", routerId);
        intent.putExtra("route_hash", routerHash);
        intent.putExtra("title", title);
        intent.putExtra("isEdit",isEdit);
        intent.putExtra("booktype", bookType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_book;
    }

    @Override
    protected void getViews() {
        navigationBar = (CommonNavigationBar) findViewById(R.id.navigationBar);
    }

    @Override
    protected void initActivity() {
        flowId = getIntent().getIntExtra("flowId",-1);

        // The fragment gets no arguments of its own, so the launch extras stay on the activity
        // intent.
        FragmentTransaction t = _fragmentManager.beginTransaction();
        t.add(R.id.fragmentContent, new BookFragment());
        t.commit();
    }

    @Override
    protected void onDestroy() {
        // Reset before super so the static value does not outlive the screen.
        flowId = -1;
        super.onDestroy();
    }
}
