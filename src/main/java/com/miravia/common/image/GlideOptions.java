package com.miravia.common.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's request options type, kept by hand in place of Glide's generated one (no annotation
 * processor runs); it adds no options of its own.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
