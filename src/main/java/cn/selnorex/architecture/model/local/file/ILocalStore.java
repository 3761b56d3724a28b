package cn.selnorex.architecture.model.local.file;

/**
 * @ClassName ILocalStore.java
 */
public interface ILocalStore {
}
