/*
 * Finds and masks filtered words in text using a character trie built from a word list in the
 * app's assets. All public calls go through refresh first. refresh builds the shared instance on
 * first use and rebuilds it when the detected language changes, which swaps between the Chinese
 * and English lists. Scans go from left to right, asking matchAt for a word at each position.
 */
package com.ixdevex.pengpeng.utils;

import android.text.TextUtils;

import com.ixdevex.pengpeng.PengpengApplication;
import com.ixdevex.pengpeng.model.LBSModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class WordFilter {
    /**
     * Trie of nested HashMaps. Character keys lead to child nodes. The String key "isEnd" holds
     * "1" on nodes that end a word and "0" on other nodes that have children.
     */
    private HashMap wordTree;
    private boolean longMatch;
    private String language;
    private LBSModel locationModel;
    private static WordFilter instance;

    private WordFilter() {
        this.wordTree = new HashMap();
        this.longMatch = true;
        locationModel = new LBSModel();
        this.load();
    }

    // Returns the end index of a filtered word starting at the given index, or -1 if none matches
    private int matchAt(String text, int start) {
        HashMap m = this.wordTree;
        // Holds the end index of the longest word passed so far. With words "ab" and "abcd", the
        // text "abcx" passes the end of "ab" (last = 2), fails at 'x' on a node that ends no word,
        // and returns 2.
        int last = -1;

        int k;
        for(k = start; k < text.length(); ++k) {
            char c = text.charAt(k);
            // No branch for this character: succeed if the walk already ended on a word, else fall
            // back to the longest word passed on the way. The root is never marked "1", so an empty
            // match cannot happen.
            if(!m.containsKey(c)) {
                if("1".equals(m.get("isEnd"))) {
                    return k;
                }

                return last;
            }

            if(!this.longMatch && "1".equals(m.get("isEnd"))) {
                return k;
            }

            if("1".equals(m.get("isEnd"))) {
                last = k;
            }

            m = (HashMap)m.get(c);
        }

        // The input ran out during the walk, so the match reaches the end of the string only if
        // this node ends a word; otherwise the longest word passed on the way applies.
        return "1".equals(m.get("isEnd")) ? text.length() : last;
    }

    /**
     * Builds a run of asterisks of the given length: 3 gives "***" and 0 gives an empty string.
     */
    private static String mask(int strLength) {
        String s = "";

        for(int i = 0; i < strLength; ++i) {
            s = s + "*";
        }

        return s;
    }

    /**
     * A rebuild rereads the word list from assets, so it happens only on first use or when
     * detectLanguage returns something other than the stored language.
     */
    public static void refresh() {
        if(instance == null) {
            instance = new WordFilter();
        } else if(!instance.detectLanguage().equals(instance.language)) {
            instance = new WordFilter();
        }

    }

    /**
     * Adds each word as a path from the root. A word that is a prefix of another keeps its "1" in
     * any insertion order, because "0" is written only when "isEnd" is absent. A null list throws,
     * and load catches it.
     */
    private void buildTree(List<String> wordList) throws Exception {
        if(wordList == null) {
            throw new Exception();
        } else {

            Iterator iterator = wordList.iterator();

            while(iterator.hasNext()) {
                String word = (String)iterator.next();
                char[] chars = word.toCharArray();
                HashMap m = this.wordTree;

                for(int i = 0; i < chars.length; ++i) {
                    char c = chars[i];
                    if(!m.containsKey(Character.valueOf(c))) {
                        m.put(Character.valueOf(c), new HashMap());
                        if(!m.containsKey("isEnd")) {
                            m.put("isEnd", "0");
                        }
                    }

                    m = (HashMap)m.get(Character.valueOf(c));
                    if(i == word.length() - 1) {
                        m.put("isEnd", "1");
                    }

                }
            }

        }
    }

    public static boolean hasBadWord(String str) {
        if(!TextUtils.isEmpty(str)) {
            refresh();
            return instance.findWordSet(str).size() > 0;
        } else {
            return false;
        }

    }

    public static String maskWords(String str) {
        if(TextUtils.isEmpty(str)) {
            return str;
        } else {
            refresh();
            List words = instance.findWordList(str);
            if(words.size() <= 0) {
                return str;
            } else {

                String word;
                // String.replace turns every occurrence of each found word into the same number of
                // asterisks, including occurrences the scan did not stop on. The result therefore
                // keeps the input's length.
                for(Iterator iterator = words.iterator(); iterator.hasNext(); str = str.replace(word, mask(word.length()))) {
                    word = (String)iterator.next();
                }

                return str;
            }
        }
    }

    private void load() {
        try {
            // The language is stored before the tree is built, so refresh compares against it even
            // if reading the list fails. In that case the tree stays empty and no text matches.
            this.language = this.detectLanguage();
            this.buildTree(this.readWordList());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads the saved location only when no nation is known yet. Returns "cn" when the stored
     * nation equals the literal checked here or the default locale's country is CN; otherwise
     * returns "en".
     */
    private String detectLanguage() {
        if(TextUtils.isEmpty(locationModel.getNation())) {
            locationModel.readFromFile(PengpengApplication.getInstance(), "");
        }
        return "中国".equals(locationModel.getNation())? "cn": ("cn".equalsIgnoreCase(Locale.getDefault().getCountry())? "cn": "en");
    }

    private Set<String> findWordSet(String str) {
        HashSet ws = new HashSet();

        int p;
        // After a hit the scan resumes at the match's end, so hits never overlap. After a miss it
        // moves one character on.
        for(int i = 0; i < str.length(); i = p) {
            int end = this.matchAt(str, i);
            if(end != -1) {
                ws.add(str.substring(i, end));
                p = end;
            } else {
                p = i + 1;
            }
        }

        return ws;
    }

    private List<String> readWordList() throws IOException {
        ArrayList words = new ArrayList(50);
        // Only "cn" selects the Chinese list; every other language gets the English list.
        String filename = "cn".equalsIgnoreCase(this.language)? "filter/wordfilter.txt": "filter/wordfilter-en.txt";
        InputStream is = PengpengApplication.getInstance().getAssets().open(filename);
        BufferedReader br = new BufferedReader(new InputStreamReader(is));

        String line;
        while((line = br.readLine()) != null) {
            words.add(line);
        }

        is.close();
        br.close();
        return words;
    }

    private List<String> findWordList(String str) {
        ArrayList words = new ArrayList();

        int p;
        for(int i = 0; i < str.length(); i = p) {
            int end = this.matchAt(str, i);
            if(end != -1) {
                words.add(str.substring(i, end));
                p = end;
            } else {
                p = i + 1;
            }
        }

        return words;
    }


}
