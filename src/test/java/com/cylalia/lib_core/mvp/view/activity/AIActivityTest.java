package com.cylalia.lib_core.mvp.view.activity;

import static com.cylalia.lib_core.ShownControls.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.MyApp;
import com.cylalia.lib_core.R;
import com.cylalia.lib_core.bean.dao.AIData;
import com.cylalia.lib_core.bean.dao.room.AppDatabase;
import com.cylalia.lib_core.common.UserOperationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The watch's AI questions from Room, newest first, each opening its answer. */
@RunWith(RobolectricTestRunner.class)
public class AIActivityTest {

    private MyApp app;

    @Before
    public void trampoline() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
        // Room runs its observed queries on its disk executor; here they run in place.
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        app = MyApp.getInstance();
    }

    @After
    public void forget() {
        AppDatabase.getInstance(app).aiDao().deleteAll().blockingAwait();
        ArchTaskExecutor.getInstance().setDelegate(null);
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private static AIData record(int type, String question, String answer) {
        AIData data = new AIData();
        data.setMid(UserOperationManager.get().getUid());
        data.setType(type);
        data.setQ(question);
        data.setA(answer);
        return data;
    }

    @Test
    public void questionsAreListedNewestFirstAndOpenTheirAnswer() {
        AppDatabase.getInstance(app).aiDao().insert(record(AIActivity.TYPE_QA, "Weather?", "Sunny"),
                record(AIActivity.TYPE_IMAGE, "Draw a cat", null),
                record(AIActivity.TYPE_QA, "Time?", "Noon")).blockingAwait();

        AIActivity.startWithType(Robolectric.buildActivity(AppCompatActivity.class).setup().get(), AIActivity.TYPE_QA);
        Activity records = Robolectric.buildActivity(AIActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rows = records.findViewById(R.id.rv_list);
        assertEquals(2, rows.getAdapter().getItemCount());
        RecyclerView.ViewHolder first = rows.findViewHolderForAdapterPosition(0);
        assertEquals("Time?", ((TextView) first.itemView.findViewById(R.id.tv_q)).getText().toString());
        tap(first.itemView.findViewById(R.id.layout_item));

        Intent detail = shadowOf(app).getNextStartedActivity();
        Activity answer = Robolectric.buildActivity(AIInfoActivity.class, detail).setup().get();
        assertEquals("Noon", ((TextView) answer.findViewById(R.id.tv_a)).getText().toString());
    }
}
