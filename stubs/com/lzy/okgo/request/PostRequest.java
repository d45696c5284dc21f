/* Stand-in for OkGo 3 (com.lzy.okgo) PostRequest: a POST of JSON text, a form, or a multipart form with files; upload
 * progress goes to the callback on the main thread. */
package com.lzy.okgo.request;

import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private String json;
    private final List<String> fileKeys = new ArrayList<String>();
    private final List<File> files = new ArrayList<File>();

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upJson(String json) {
        this.json = json;
        return this;
    }

    public PostRequest<T> addFileParams(String key, List<File> files) {
        for (File f : files) {
            fileKeys.add(key);
            this.files.add(f);
        }
        return this;
    }

    @Override
    protected okhttp3.Request build(AbsCallback<T> callback) {
        RequestBody body;
        if (json != null) {
            body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), json);
        } else if (!files.isEmpty()) {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> e : params.entrySet())
                for (String v : e.getValue()) b.addFormDataPart(e.getKey(), v);
            // Every file part is sent as application/octet-stream here; OkGo instead guesses each
            // file's type from its name.
            for (int i = 0; i < files.size(); i++)
                b.addFormDataPart(fileKeys.get(i), files.get(i).getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), files.get(i)));
            body = b.build();
        } else {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, List<String>> e : params.entrySet())
                for (String v : e.getValue()) b.add(e.getKey(), v);
            body = b.build();
        }
        return new okhttp3.Request.Builder().url(url).post(new CountingBody(body, callback)).build();
    }

    /** Counts the bytes written and reports them as upload progress. */
    private static class CountingBody extends RequestBody {
        private final RequestBody body;
        private final AbsCallback<?> callback;

        CountingBody(RequestBody body, AbsCallback<?> callback) {
            this.body = body;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long done;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    done += byteCount;
                    final Progress p = new Progress();
                    p.currentSize = done;
                    p.totalSize = total;
                    // Each write posts its own callback with only the two sizes set; OkGo
                    // throttles these reports and also fills in fraction and speed.
                    post(() -> callback.uploadProgress(p));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
