package com.lornevel.library.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Registry;
import com.bumptech.glide.d.c_2;
import com.bumptech.glide.d_2;
import com.bumptech.glide.e_2;
import com.bumptech.glide.load.engine.b.f;

/**
 * Registers a single option on the builder; the registry hook below is left empty, so no
 * components are added or replaced.
 */
public class GlideConfiguration implements c_2 {
    @Override
    public void c(Context context, e_2 builder) {
        builder.a(new f(context));
    }

    @Override
    public void a(@NonNull Context context, @NonNull d_2 glide, @NonNull Registry registry) {

    }
}
