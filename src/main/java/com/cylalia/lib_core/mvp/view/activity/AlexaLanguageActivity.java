/*
 * Lets the user pick the Alexa language from a fixed list of sixteen locale tags, shown in a
 * RecyclerView through AlexaLanguageAdapter. initEvents finds the list, and initData2 then builds
 * the AlexaLanguage entries, marks as selected the entry whose tag is stored under ALEXA_LANGUAGE,
 * and attaches the adapter. A tap moves the selection, stores the tapped entry's tag back under
 * ALEXA_LANGUAGE and posts an alexa_config KeyValuePair on the default EventBus. AlexaHomeActivity
 * rereads the same key in onResume, so the new tag shows there on return.
 */
package com.cylalia.lib_core.mvp.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylalia.lib_core.adapter.AlexaLanguageAdapter;
import com.cylalia.lib_core.base.BaseActivity;
import com.cylalia.lib_core.bean.alexa.AlexaLanguage;
import com.cylalia.lib_core.common.KeyValuePair;
import com.cylalia.lib_core.tool.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import contract2.ShutdownView;

import res.IdRes;
import res.LayoutRes;
import res.StringRes;

public class AlexaLanguageActivity extends BaseActivity {

    private RecyclerView languageList;

    private AlexaLanguageAdapter languageAdapter;
    /**
     * The entry order here is what a position number means: both the switch in initData2 and the
     * click handler index into this list.
     */
    private List languages;

    public static void start(Context context) {
        Intent intent = new Intent(context, AlexaLanguageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return LayoutRes.activity_alexa_language;
    }

    @Override
    protected ShutdownView createPresenter() {
        return null;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {
        setToolbarTitle(getString(StringRes.app_amz_language));

        // Each entry pairs a locale tag, which is the value that gets stored, with a string
        // resource for its display name.
        languages = new ArrayList<>();
        AlexaLanguage de = new AlexaLanguage("de-DE", StringRes.app_alexa_de_de);
        AlexaLanguage en_au = new AlexaLanguage("en-AU", StringRes.app_alexa_en_au);
        AlexaLanguage en_ca = new AlexaLanguage("en-CA", StringRes.app_alexa_en_ca);
        AlexaLanguage en_gb = new AlexaLanguage("en-GB", StringRes.app_alexa_en_gb);
        AlexaLanguage en_in = new AlexaLanguage("en-IN", StringRes.app_alexa_en_in);
        AlexaLanguage en_us = new AlexaLanguage("en-US", StringRes.app_alexa_en_us);
        AlexaLanguage es_es = new AlexaLanguage("es-ES", StringRes.app_alexa_es_es);
        AlexaLanguage es_mx = new AlexaLanguage("es-MX", StringRes.app_alexa_es_mx);
        AlexaLanguage es_us = new AlexaLanguage("es-US", StringRes.app_alexa_es_us);
        AlexaLanguage fr_ca = new AlexaLanguage("fr-CA", StringRes.app_alexa_fr_ca);
        AlexaLanguage fr_fr = new AlexaLanguage("fr-FR", StringRes.app_alexa_fr_fr);
        AlexaLanguage hi_in = new AlexaLanguage("hi-IN", StringRes.app_alexa_hi_in);
        AlexaLanguage it_it = new AlexaLanguage("it-IT", StringRes.app_alexa_it_it);
        AlexaLanguage ja_jp = new AlexaLanguage("ja-JP", StringRes.app_alexa_ja_jp);
        AlexaLanguage pt_br = new AlexaLanguage("pt-BR", StringRes.app_alexa_pt_br);
        AlexaLanguage ar_sa = new AlexaLanguage("ar-SA", StringRes.app_alexa_ar_sa);

        // The add order must match the switch below, which maps a tag to its index in this list;
        // reordering one without the other marks the wrong row as selected.
        languages.add(de);
        languages.add(en_au);
        languages.add(en_ca);
        languages.add(en_gb);
        languages.add(en_in);
        languages.add(en_us);
        languages.add(es_es);
        languages.add(es_mx);
        languages.add(es_us);
        languages.add(fr_ca);
        languages.add(fr_fr);
        languages.add(hi_in);
        languages.add(it_it);
        languages.add(ja_jp);
        languages.add(pt_br);
        languages.add(ar_sa);

        languageList.setLayoutManager(new LinearLayoutManager(context));
        languageAdapter = new AlexaLanguageAdapter(context, languages);

        // Falls back to en-US when nothing is stored, and the switch maps en-US to index 5.
        String tag = (String) SPUtils.get(context, "ALEXA_LANGUAGE", "en-US");
        int positon;
        switch (tag) {
            case "de-DE":
                positon = 0;
                break;
            case "en-AU":
                positon = 1;
                break;
            case "en-CA":
                positon = 2;
                break;
            case "en-GB":
                positon = 3;
                break;
            case "en-IN":
                positon = 4;
                break;
            case "en-US":
                positon = 5;
                break;
            case "es-ES":
                positon = 6;
                break;
            case "es-MX":
                positon = 7;
                break;
            case "es-US":
                positon = 8;
                break;
            case "fr-CA":
                positon = 9;
                break;
            case "fr-FR":
                positon = 10;
                break;
            case "hi-IN":
                positon = 11;
                break;
            case "it-IT":
                positon = 12;
                break;
            case "ja-JP":
                positon = 13;
                break;
            case "pt-BR":
                positon = 14;
                break;
            case "ar-SA":
                positon = 15;
                break;
            // A stored tag that is not in the list selects index 0, the de-DE entry.
            default:
                positon = 0;
                break;
        }
        // The selection is set before setAdapter so that the first bind already shows the stored
        // choice.
        languageAdapter.setSelectedPosition(positon);
        languageList.setAdapter(languageAdapter);

        languageAdapter.setOnItemClickListener(new AlexaLanguageAdapter.LanguageClickListener() {
            @Override
            public void onItemSelected(int positon) {
                // The adapter passes the tapped index, and notifyDataSetChanged rebinds every row
                // so that the old selection is cleared and the new one drawn. For example, tapping
                // index 13 stores ja-JP, and the home screen then shows ja-JP.
                languageAdapter.setSelectedPosition(positon);
                languageAdapter.notifyDataSetChanged();
                AlexaLanguage selected = (AlexaLanguage) languages.get(positon);
                String tag = selected.getTag();
                SPUtils.put(context, "ALEXA_LANGUAGE", tag);
                EventBus.getDefault().post(new KeyValuePair("alexa_config"));
            }
        });
    }

    @Override
    protected void initEvents() {
        languageList = findViewById(IdRes.rcy_language);
    }

    @Override
    public boolean isToolbarVisible() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // initEvents registers no click listeners in this screen, so this adds nothing beyond
        // super.onClick.
        v.getId();
    }
}
