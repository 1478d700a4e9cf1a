/*
 * Starts a Retrofit request by finding a RestAPI method by name and reports the outcome to a
 * ServerListener. getResponse finds the method by reflection, invokes it on the given RestAPI to
 * get a Call, and enqueues that Call with this object as its callback. Retrofit then calls
 * onResponse for any HTTP reply, including error status codes, or onFailure for network or
 * conversion errors. Both forward to the listener.
 */
package com.melnevel.connect.certificate;

import com.melnevel.connect.utils.RestAPI;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RetrofitCallBack<T>  implements Callback<T>{

    private ServerListener<T> serverListener;

    public RetrofitCallBack(ServerListener<T> serverListener) {
        this.serverListener = serverListener;
    }

    public void getResponse(RestAPI restApi, Object requestObjDomain, String methodName) {
        Method method = null;
        Call<T> retrofitCall=null;

        // With a request body, the lookup matches only a method that declares exactly one
        // parameter of type Object; a method with a narrower parameter type is not found.
        Class<?>[] paramTypes = {Object.class};
        try {
            // Looks up the RestAPI method by name and calls it with or without the request body
            if (requestObjDomain == null) {
                method = RestAPI.class.getDeclaredMethod(methodName);
                retrofitCall = (Call<T>) method.invoke(restApi);
            } else {
                method = RestAPI.class.getDeclaredMethod(methodName, paramTypes);
                retrofitCall = (Call<T>) method.invoke(restApi,requestObjDomain);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        retrofitCall.enqueue(this);

    }


    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        serverListener.onDataReceived(response);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        serverListener.onErrorReceived(t.getMessage());
    }

    public interface ServerListener<T>{
        void onDataReceived(Response<T> data);
        void onErrorReceived(String message);

    }
}
