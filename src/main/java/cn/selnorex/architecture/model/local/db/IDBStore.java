package cn.selnorex.architecture.model.local.db;

/**
 * Description  : 本地数据库操作接口
 */
public interface IDBStore {
}
