/*
 * Bridges the data-stream callbacks of AbstractDataListener to up to three optional collaborators
 * chosen by constructor: a BaseView for the loading dialog and errors, a DataConsumer for each
 * item, and a DataComplete for the end. Any collaborator not passed stays null and its step is
 * skipped. onStart shows the loading dialog, and onError and onComplete both dismiss it. Only
 * onError passes the throwable to the view, and only onComplete calls DataComplete.
 */
package cn.selnorex.architecture.listener;

import cn.selnorex.architecture.BaseView;
import cn.selnorex.core.repository.listener.AbstractDataListener;

/**
 * @ClassName BaseDataListener.java
 */
public class BaseDataListener<T> extends AbstractDataListener<T> {

   private DataConsumer<T> mDataConsumer;

   private BaseView mBaseView;

   private DataComplete mComplete;

   /**
    * With no collaborators every override does nothing of its own, though onError still runs the
    * superclass handling.
    */
   public BaseDataListener() {
   }

   public BaseDataListener(DataConsumer<T> dataConsumer) {
      mDataConsumer = dataConsumer;
   }

   public BaseDataListener(DataComplete dataComplete) {
      mComplete = dataComplete;
   }

   public BaseDataListener(BaseView baseView) {
      mBaseView = baseView;
   }

   public BaseDataListener(BaseView baseView, DataComplete dataComplete) {
      mBaseView = baseView;
      mComplete = dataComplete;
   }

   public BaseDataListener(BaseView baseView, DataConsumer<T> dataConsumer) {
      mBaseView = baseView;
      mDataConsumer = dataConsumer;
   }

   public BaseDataListener(BaseView baseView, DataConsumer<T> dataConsumer, DataComplete dataComplete) {
      mBaseView = baseView;
      mDataConsumer = dataConsumer;
      mComplete = dataComplete;
   }

   @Override
   public void onStart() {
      if (mBaseView != null) {
         mBaseView.showLoadingDialog();
      }
   }

   @Override
   public void onNext(T t) {
      if (mDataConsumer != null) {
         mDataConsumer.onNext(t);
      }
   }

   @Override
   public void onError(Throwable t) {
      // The superclass handling runs first, before the dialog is dismissed and the view sees the
      // error.
      super.onError(t);
      if (mBaseView != null) {
         mBaseView.dismissLoadingDialog();
         mBaseView.handleError(t);
      }
   }

   @Override
   public void onComplete() {
      if (mBaseView != null) {
         mBaseView.dismissLoadingDialog();
      }
      if (mComplete != null) {
         mComplete.onComplete();
      }
   }

   @Deprecated
   public void onCacheDataGet(T data) {
      //弃用这个回调
   }

   @Deprecated
   public void onError(String msg) {
   }

   public interface DataConsumer<K> {

      /**
       * 自定义的消费者
       *
       * @param data
       */
      void onNext(K data);
   }

   public interface DataComplete {

      /**
       * 数据全部获取回来回调
       */
      void onComplete();

   }
}
