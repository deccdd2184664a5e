/*
 * Carries an IResultReceiver binder through a Parcel so a result can be sent back across
 * processes. Writing lazily creates a local CallbackStub and writes its binder. Reading wraps the
 * received binder with asInterface, so the reader holds an interface whose send reaches the
 * writer's stub. That stub's send then runs notifyResult on the writer's side.
 */
package app.callback;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

import android.support.v4.os.IResultReceiver;

@SuppressLint("BanParcelableUsage")
public class CallbackReceiver implements Parcelable {
	
	public final Handler handler = null;
	public IResultReceiver callback;
	
	public CallbackReceiver(Parcel in) {
		callback = CallbackStub.asInterface(in.readStrongBinder());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Locking keeps two concurrent writes from each creating a stub, so every parcel carries
		// the same binder.
		synchronized (this) {
			if (callback==null){
				callback=new CallbackStub();
			}
			dest.writeStrongBinder(callback.asBinder());
		}
	}
	
	public static final Creator<CallbackReceiver> CREATOR = new Creator<CallbackReceiver>() {
		@Override
		public CallbackReceiver createFromParcel(Parcel in) {
			return new CallbackReceiver(in);
		}

		@Override
		public CallbackReceiver[] newArray(int size) {
			return new CallbackReceiver[size];
		}
	};
	
	/**
	 * Empty here, so results arriving through send are dropped unless a subclass overrides this.
	 */
	public void notifyResult(int resultCode, Bundle resultData) {}
	
	public class CallbackStub extends IResultReceiver.Stub {
		
		@Override
		public void send(int resultCode, Bundle resultData){
			// handler is final and null, so this always calls notifyResult directly on the thread
			// that calls send.
			if (CallbackReceiver.this.handler != null) {
				CallbackReceiver.this.handler.post(new ResultRunnable(resultCode, resultData));
			}
			else {
				notifyResult(resultCode, resultData);
			}
		}
	}

	public class ResultRunnable implements Runnable {
			
			@Override
			public void run() {
				notifyResult(resultCode, resultData);
			}
			
			public final int resultCode;
			public final Bundle resultData;
				
			public ResultRunnable(int code, Bundle resultData) {
					resultCode = code;
					this.resultData = resultData;
			}
		}
}
