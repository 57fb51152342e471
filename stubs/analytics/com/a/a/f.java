// Stand-in for the analytics SDK's session class (com.a.a.f), which can't be had here. It sends
// nothing anywhere: it only keeps what it is told, in public fields that tests can read.
package com.a.a;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class f
{
	/** Every session made, oldest first. */
	public static final List<f> sessions = new ArrayList<f>();

	public final Context context;
	public final String key;
	/** True between a() and b(). */
	public boolean open;
	/** Each call in order: "open", "close", "upload" or "event NAME". */
	public final List<String> calls = new ArrayList<String>();
	/** Names of the recorded events, in order, with their values in eventValues. */
	public final List<String> eventNames = new ArrayList<String>();
	public final List<Map<String, String>> eventValues = new ArrayList<Map<String, String>>();

	public f(Context context, String key)
	{
		this.context = context;
		this.key = key;
		synchronized (sessions)
		{
			sessions.add(this);
		}
	}

	/** Opens the session. */
	public synchronized void a()
	{
		open = true;
		calls.add("open");
	}

	/** Closes the session. */
	public synchronized void b()
	{
		open = false;
		calls.add("close");
	}

	/** Would upload what was recorded; here it only notes the call. */
	public synchronized void c()
	{
		calls.add("upload");
	}

	/** Records an event with its values. */
	public synchronized void a(String name, Map<String, String> values)
	{
		calls.add("event " + name);
		eventNames.add(name);
		eventValues.add(values == null ? null : new HashMap<String, String>(values));
	}
}
