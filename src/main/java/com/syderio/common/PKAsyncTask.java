package com.syderio.common;

import android.os.AsyncTask;

/** Android's AsyncTask under the app's own name. */
public abstract class PKAsyncTask<P, G, R> extends AsyncTask<P, G, R> {
}
