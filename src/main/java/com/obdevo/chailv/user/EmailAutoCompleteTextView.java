/*
 * Offers full e-mail addresses as autocomplete suggestions once the typed account contains an "@"
 * that is not its first character, matching the text against a fixed list of common mail domains.
 * Each text change rebuilds the candidate list and swaps in a fresh adapter, so suggestions always
 * reflect only the current text.
 */
package com.obdevo.chailv.user;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 账号输入框：输入“@”后提示常用邮箱后缀
 */
public class EmailAutoCompleteTextView extends AutoCompleteTextView {
    private static final String[] EMAIL_SUFFIX = {"qq.com", "163.com", "126.com", "sina.com", "gmail.com", "hotmail.com"};

    public EmailAutoCompleteTextView(Context context) {
        this(context, null);
    }

    public EmailAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A threshold of 1 lets the dropdown appear as soon as one character is present, so a
        // suggestion can show right after the "@" is typed.
        setThreshold(1);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                int at = text.indexOf('@');
                List<String> list = new ArrayList<String>();
                if (at > 0) {
                    for (String suffix : EMAIL_SUFFIX) {
                        String email = text.substring(0, at + 1) + suffix;
                        if (email.startsWith(text) && !email.equals(text)) list.add(email);
                    }
                }
                setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_dropdown_item_1line, list));
            }
        });
    }
}
