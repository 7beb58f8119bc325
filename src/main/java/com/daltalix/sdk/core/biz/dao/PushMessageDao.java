/*
 * Wraps the ORMLite DAO for push_message, keyed by the local primary key id_, and turns every
 * checked exception into DbException. The filter-driven methods each build a delete, update or
 * query builder, let where add conditions from a PushMessageQueryParam, and then run it. Only
 * queryList also applies ordering and paging. runInBatch and getConnectionSource let callers group
 * several of these calls.
 */
package com.daltalix.sdk.core.biz.dao;

import com.daltalix.sdk.core.biz.entity.PushMessage;
import com.daltalix.sdk.core.biz.entity.PushMessageState;
import com.daltalix.sdk.core.biz.entity.params.PushMessageQueryParam;
import com.daltalix.sdk.core.exception.DbException;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.StatementBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 推送消息表的访问；数据库异常以 DbException 抛出
 */
public class PushMessageDao {

    private final Dao<PushMessage, String> dao;

    PushMessageDao(Dao<PushMessage, String> dao) {
        this.dao = dao;
    }

    public ConnectionSource getConnectionSource() {
        return dao.getConnectionSource();
    }

    /**
     * Inserts a new row and returns ORMLite's row count; a row whose id_ already exists breaks the
     * primary key and fails as DbException.
     */
    public int create(PushMessage pushMessage) {
        try {
            return dao.create(pushMessage);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public int update(PushMessage pushMessage) {
        try {
            return dao.update(pushMessage);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Looks up by the primary key id_, not by the server message id column; null when absent.
     * idExists and deleteById key on id_ the same way.
     */
    public PushMessage queryForId(String id) {
        try {
            return dao.queryForId(id);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public boolean idExists(String id) {
        try {
            return dao.idExists(id);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public int deleteById(String id) {
        try {
            return dao.deleteById(id);
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * When all four filters in param are null, where adds no clause and this deletes every row in
     * the table.
     */
    public int deleteByParam(PushMessageQueryParam param) {
        try {
            DeleteBuilder<PushMessage, String> builder = dao.deleteBuilder();
            where(builder, param);
            return builder.delete();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Sets state on every matching row and returns the count. As with deleteByParam, a param with
     * no filters updates the whole table.
     */
    public int updateState(PushMessageState state, PushMessageQueryParam param) {
        try {
            UpdateBuilder<PushMessage, String> builder = dao.updateBuilder();
            builder.updateColumnValue("state", new SelectArg(state));
            where(builder, param);
            return builder.update();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Counts matching rows instead of fetching any.
     */
    public boolean exists(PushMessageQueryParam param) {
        return queryCount(param) > 0;
    }

    public long queryCount(PushMessageQueryParam param) {
        try {
            QueryBuilder<PushMessage, String> builder = dao.queryBuilder();
            where(builder, param);
            return builder.countOf();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    public PushMessage queryOne(PushMessageQueryParam param) {
        try {
            QueryBuilder<PushMessage, String> builder = dao.queryBuilder();
            where(builder, param);
            return builder.queryForFirst();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Each option applies only when set. For example, limit 20 with offset 40 returns rows 41 to
     * 60 of the ordered result. asc is read only when orderBy is set.
     */
    public List<PushMessage> queryList(PushMessageQueryParam param) {
        try {
            QueryBuilder<PushMessage, String> builder = dao.queryBuilder();
            where(builder, param);
            if (param.getOrderBy() != null) {
                builder.orderBy(param.getOrderBy(), param.isAsc());
            }
            if (param.getLimit() != null) {
                builder.limit(param.getLimit().longValue());
            }
            if (param.getOffset() != null) {
                builder.offset(param.getOffset());
            }
            return builder.query();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * 该用户下取详情失败（type 为空）的消息
     */
    public List<PushMessage> queryDetailFailedList(String userId) {
        // Selects rows of this user whose type column is NULL; userId is bound as a parameter.
        try {
            QueryBuilder<PushMessage, String> builder = dao.queryBuilder();
            builder.where().eq("userId", new SelectArg(userId)).and().isNull("type");
            return builder.query();
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Runs callable through ORMLite's callBatchTasks so its calls on this table share one batch.
     * Any exception, including one thrown by callable itself, comes back wrapped in DbException.
     */
    public <T> T runInBatch(Callable<T> callable) {
        try {
            return dao.callBatchTasks(callable);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /**
     * 按参数中不为 null 的条件拼接查询，值都以参数传入；没有条件时不限
     */
    private static void where(StatementBuilder<PushMessage, String> builder, PushMessageQueryParam param) throws SQLException {
        // Returns before builder.where() is called, so a param with no filters leaves the
        // statement without conditions.
        if (param.getId() == null && param.getUserId() == null && param.getTypeList() == null
                && param.getStateList() == null) {
            return;
        }
        Where<PushMessage, String> where = builder.where();
        // Each set filter pushes one clause and increments clauses; and(clauses) then joins that
        // many clauses. With id and stateList set, the result is id = ? AND state IN (?, ...). A
        // single clause stands alone.
        int clauses = 0;
        if (param.getId() != null) {
            where.eq("id", new SelectArg(param.getId()));
            clauses++;
        }
        if (param.getUserId() != null) {
            where.eq("userId", new SelectArg(param.getUserId()));
            clauses++;
        }
        // A non-null list adds the IN clause even when it is empty; args turns each element into
        // its own bound parameter.
        if (param.getTypeList() != null) {
            where.in("type", args(param.getTypeList()));
            clauses++;
        }
        if (param.getStateList() != null) {
            where.in("state", args(param.getStateList()));
            clauses++;
        }
        if (clauses > 1) {
            where.and(clauses);
        }
    }

    /**
     * Keeps list order and wraps null elements too, so every element becomes a bound parameter.
     */
    private static List<SelectArg> args(List<?> values) {
        List<SelectArg> args = new ArrayList<>();
        for (Object value : values) {
            args.add(new SelectArg(value));
        }
        return args;
    }
}
