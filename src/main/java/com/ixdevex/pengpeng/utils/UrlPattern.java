/*
 * Finds web addresses in text with the platform's WEB_URL pattern and wraps each match in a
 * clickable URLSpan, in text order.
 */
package com.ixdevex.pengpeng.utils;

import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

public class UrlPattern {
	
	private List<String> suffixes;
	
	public UrlPattern(){
		initSuffixes();
	}
	
	private void initSuffixes(){
		suffixes = new ArrayList<String>();
		suffixes.add("com");
		suffixes.add("biz");
		suffixes.add("edu");
		suffixes.add("info");
		suffixes.add("gov");
		suffixes.add("pro");
		suffixes.add("int");
		suffixes.add("name");
		suffixes.add("mil");
		suffixes.add("museum");
		suffixes.add("net");
		suffixes.add("coop");
		suffixes.add("aero");
		suffixes.add("org");
		suffixes.add("idv");
		suffixes.add("html");
		suffixes.add("la");
		suffixes.add("cn");
	}
	
	/**
	 * Returns null, not an empty array, when nothing matches.
	 */
	public URLSpan[] getUrlSpans(String text){
		List<String> urls = findUrls(text);
		URLSpan[] urlSpans = null;
		if(null == urls || 0 == urls.size()){
			return urlSpans;
		}
		int size = urls.size();
		urlSpans = new URLSpan[size];
		for(int i=0; i<size; i++){
			String url = urls.get(i);
			URLSpan urlSpan = new URLSpan(url);
			urlSpans[i] = urlSpan;
		}
		return urlSpans;
	}
	
	/**
	 * text must be non-null because Pattern.matcher throws on null. Each find resumes after the
	 * previous match, so matches never overlap.
	 */
	public List<String> findUrls(String text){
		Matcher matcher = Patterns.WEB_URL.matcher(text);
		List<String> urls = new ArrayList<String>();
		while(matcher.find()){
			String url = matcher.group();
			urls.add(url);
		}
		return urls;
	}

}
