package com.igexin.push.core.a.a;

import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.dispatch.c_2;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.dispatch.a_2;
import com.igexin.push.core.dispatch.b_2;
import com.igexin.push.core.message.p;
import com.igexin.push.core.d_2;
import com.igexin.push.core.e.e$1;
import com.igexin.push.core.e.e$12;
import com.igexin.push.core.e_2;
import com.igexin.push.core.l;
import com.igexin.push.core.m;
import com.igexin.push.util.k;
import com.igexin.sdk.main.FeedbackImpl;
import com.igexin.sdk.router.GTBoater;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class c extends a_2 {

    private static final String b_3 = "";

    private void d() {
        com.igexin.b.a.c.a.d.a().a(StringDecoder._se_v1("").intern() + e_2.x);

        c_2 state = c_2.b.a();
        state.c_3 = System.currentTimeMillis();

        if (state.b_3) {
            state.e_3 = new com.igexin.push.c.e();
            com.igexin.push.e.b.d.a.a().g();
            state.d_3 = 0;
        }

        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + e_2.x + StringDecoder._se_v1("").intern());

        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + e_2.s);

        if (!e_2.s) {
            m.a().c();
            e_2.s = true;
        }
        e_2.r = true;

        k.f();

        m.a().b();

        b_2.d();
        b_2.g();

        if (TextUtils.isEmpty(e_2.F)) {
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), new Object[0]);
            b_2.d();
            b_2.h();
        }

        h();

        e();

        g();

        com.igexin.push.core.e.e store = com.igexin.push.core.e.e.a();
        com.igexin.b.a.b.e.a().a(new e$1(store), false, true);

        i();

        Message intent = Message.obtain();
        intent.what = com.igexin.push.core.b_2.V;
        intent.obj = new Object();
        d_2.a.a().a(intent);

        GTBoater.getInstance();

        j();
    }

    private static void e() {
        long elapsed = System.currentTimeMillis() - e_2.N;
        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + e_2.N);
        boolean dayElapsed = elapsed - 86_400_000L > 0L;
        boolean hChanged = !com.igexin.b.b.a.a(e_2.H, e_2.G);
        boolean xChanged = !e_2.x.equals(e_2.y);
        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + dayElapsed
                + StringDecoder._se_v1("").intern() + hChanged
                + StringDecoder._se_v1("").intern() + xChanged);
        if (dayElapsed || hChanged || xChanged) {
            b_2.d().i();
        }
    }

    private static void f() {
        com.igexin.b.a.c.a.d.a().a(StringDecoder._se_v1("").intern() + e_2.x + StringDecoder._se_v1("").intern());
        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), new Object[0]);
        com.igexin.push.core.e.e.a().c();
        l.a();
        l.c();
    }

    private static void g() {
        try {
            long currentTime = System.currentTimeMillis();
            if (currentTime - e_2.Q - 86_400_000 > 0) {
                com.igexin.push.core.d.b.c().a();
            }
        } catch (Exception ignored) {
        }
    }

    private void h() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - e_2.O - 86_400_000 >= 0 && com.igexin.push.config.d.h) {
            com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern(), new Object[0]);
            com.igexin.b.a.b.e.a().a(new com.igexin.push.e.d() {
                @Override
                public final void b() {
                    String TAG = StringDecoder._se_v1("").intern();
                    try {
                        com.igexin.push.core.e.e store = com.igexin.push.core.e.e.a();
                        long currentTimeMillis = System.currentTimeMillis();
                        if (currentTimeMillis != e_2.O) {
                            e_2.O = currentTimeMillis;
                            com.igexin.b.a.b.e.a().a(new e$12(store), false, true);
                        }
                        // Lazily create the shared collector instance
                        if (com.igexin.push.core.c.a.a == null) {
                            com.igexin.push.core.c.a.a = new com.igexin.push.core.c.a();
                        }
                        com.igexin.push.core.c.a collector = com.igexin.push.core.c.a.a;
                        List<p> entries = new ArrayList<p>();
                        collector.a(entries);
                        if (!entries.isEmpty()) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put(StringDecoder._se_v1("").intern(), TAG);
                                json.put(StringDecoder._se_v1("").intern(), e_2.w);
                                JSONArray jsonArray = new JSONArray();
                                for (int i = 0, len = entries.size(); i < len; ++i) {
                                    JSONObject object = new JSONObject();
                                    object.put(StringDecoder._se_v1("").intern(), entries.get(i).c);
                                    object.put(StringDecoder._se_v1("").intern(), entries.get(i).a);
                                    object.put(StringDecoder._se_v1("").intern(), entries.get(i).b);
                                    object.put(StringDecoder._se_v1("").intern(), entries.get(i).d);
                                    jsonArray.put(object);
                                }
                                json.put(StringDecoder._se_v1("").intern(), jsonArray);
                            } catch (Exception ignored) {
                            }
                            com.igexin.b.a.b.e.a().a(
                                    new com.igexin.push.e.a.c(
                                            new com.igexin.push.core.h.a(SDKUrlConfig.getBiUploadServiceUrl(),
                                                    json.toString().getBytes())), false, true);

                            com.igexin.b.a.c.a_2.a(TAG);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }, false, true);
        }
    }

    private static void i() {
        // Keep y in step with x
        if (!e_2.x.equals(e_2.y)) {
            e_2.y = e_2.x;
        }
    }

    private void j() {
        if (!com.igexin.assist.sdk.a.a().b()) {
            return;
        }
        com.igexin.b.a.b.e.a().a(new com.igexin.push.e.d() {
            @Override
            public final void b() {
                try {
                    com.igexin.push.core.e.c cache = new com.igexin.push.core.e.c(e_2.i);
                    JSONObject json = cache.a();
                    if (json == null) {
                        return;
                    }
                    Iterator<String> it = json.keys();
                    String key;
                    while (it.hasNext()) {
                        key = it.next();
                        JSONObject param = json.getJSONObject(key);
                        com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + key);
                        param.put(StringDecoder._se_v1("").intern(), e_2.a_3);
                        FeedbackImpl.getInstance().feedbackMultiBrandMessageAction(param,
                                param.getString(StringDecoder._se_v1("").intern()));
                        it.remove();
                    }
                    cache.b();
                } catch (Throwable e) {
                    com.igexin.b.a.c.a_2.a(StringDecoder._se_v1("").intern() + e.toString());
                }
            }
        }, false, true);

    }

    @Override
    public final void a() {
    }

    @Override
    public final boolean a(Object object) {
        if (object instanceof com.igexin.push.c.c.k) {
            e_2.L = 0;
            if (!e_2.r) {
                com.igexin.push.c.c.k message = (com.igexin.push.c.c.k) object;

                com.igexin.push.b.c connection = com.igexin.push.b.c.a();
                connection.d().e();

                if (message.b) {
                    d();
                } else {
                    f();
                }
            }
        }
        return true;
    }

    @Override
    public final void b() {
    }

    @Override
    public final boolean c() {
        return false;
    }

}
