package cn.selnorex.architecture.model.local.sp;

/**
 * @ClassName ISettingStore.java
 */

public interface ISettingStore {
}
