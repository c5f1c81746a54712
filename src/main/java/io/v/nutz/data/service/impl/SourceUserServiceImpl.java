/*
 * Pulls user records from an external source into a snapshot table, then reconciles the newest
 * snapshot against the system user table. dailyScheduledUpdates runs the sequence: pullSourceData,
 * then updateSysUser for the latest pullTime, then a purge of snapshots older than a week.
 * updateSysUser classifies source rows in parallel batches on a temporary pool, collecting results
 * into concurrent lists. Only after every batch has joined does it insert new users and their
 * default role, update existing users through massUpdatesAsync, and write history rows.
 * getChangeType decides per row whether a user is new, moved unit or changed state.
 */
package io.v.nutz.data.service.impl;

import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.StrUtil;

import io.v.nutz.base.event.user.UserChangeMsg;
import io.v.nutz.base.event.user.UserChangePublisher;
import io.v.nutz.data.constant.SourceData;
import io.v.nutz.data.constant.UserChangeType;
import io.v.nutz.data.model.UserHistory;
import io.v.nutz.data.model.UserSource;
import io.v.nutz.data.service.HistoryUserService;
import io.v.nutz.data.service.SourceUserService;
import io.v.nutz.member.UserMode;
import io.v.nutz.service.AsyncService;
import io.v.nutz.service.impl.ViServiceImpl;
import io.v.nutz.sys.models.Sys_user;
import io.v.nutz.sys.models.Sys_user_role;
import io.v.nutz.sys.services.SysRoleService;
import io.v.nutz.sys.services.SysUserRoleService;
import io.v.nutz.sys.services.SysUserService;
import io.v.nutz.userpartupdate.models.UserPartUp;
import io.v.nutz.userpartupdate.service.UserPatUpService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.stream.Collectors;

import org.nutz.dao.Cnd;
import org.nutz.dao.Dao;
import org.nutz.dao.FieldFilter;
import org.nutz.dao.Sqls;
import org.nutz.dao.sql.Sql;
import org.nutz.dao.util.Daos;
import org.nutz.ioc.aop.Aop;
import org.nutz.ioc.loader.annotation.Inject;
import org.nutz.ioc.loader.annotation.IocBean;
import org.nutz.lang.Lang;
import org.nutz.lang.Strings;
import org.nutz.lang.random.R;
import org.nutz.plugins.wkcache.annotation.CacheDefaults;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.util.StringUtils;

/**
 * 人员源数据服务接口实现类
 *
 */
@IocBean(args = {"refer:dao"})
@CacheDefaults(cacheName = "user_source")
public class SourceUserServiceImpl extends ViServiceImpl<UserSource> implements SourceUserService {
    private static final Logger log = LoggerFactory.getLogger(SourceUserServiceImpl.class);

    // The Dao is handed to the base class and backs the inherited query and insert calls on
    // UserSource, as well as dao().
    public SourceUserServiceImpl(Dao dao) {
        super(dao);
    }

    @Inject
    private AsyncService asyncService;
    @Inject
    private SysUserService sysUserService;
    @Inject
    private HistoryUserService historyUserService;
    @Inject
    private SysRoleService sysRoleService;
    @Inject
    private SysUserRoleService sysUserRoleService;
    @Inject
    private UserPatUpService userPatUpService;

    @Override
    public void dailyScheduledUpdates() {
        // The incremental pull runs first so that the max(pullTime) read next includes the rows
        // just inserted.
        this.pullSourceData(true);
        // Every row of one pull carries the same timestamp, so the maximum identifies exactly the
        // latest pull, which updateSysUser then matches by equality.
        Date pullTime = (Date) dao().func2(UserSource.class, "max", "pullTime");
        // A full reconciliation of the latest pull with no column filter and no group restriction.
        this.updateSysUser(DateUtil.formatDateTime(pullTime), "all", null, null, false);

        //删除上个星期的源数据
        DateTime agoWeekDate = DateUtil.offsetWeek(new Date(), -1);
        // The comparison is on DATE(pullTime), so the cutoff is by whole day. Rows pulled on the
        // same weekday last week are kept, and anything pulled earlier is cleared.
        String formatAgoWeekDate = DateUtil.format(agoWeekDate, "yyyy-MM-dd");
        dao().clear(UserSource.class, Cnd.where("DATE(pullTime)", "<", formatAgoWeekDate));
    }

    /**
     * 拉取源数据
     *
     * @param isIncrement 是否增量
     */
    @Override
    @Aop("txREAD_COMMITTED")
    public void pullSourceData(Boolean isIncrement) {
        // One timestamp is captured before the per-row work so all rows of this pull share an
        // identical pullTime.
        Date now = new Date();
        List<UserSource> users = SourceData.users(isIncrement);
        // Each source row is stamped with the pull time and passed through UserMode.initUser
        // before the bulk insert.
        asyncService.exe2(users, user -> {
            user.setPullTime(now);
            UserMode.initUser(user);
        });
        // All rows are inserted in one call inside the READ_COMMITTED transaction declared by
        // @Aop.
        dao().insert(users);
    }

    /**
     * 更新主数据
     *
     * @param pullTime 时间
     */
    @Override
    @Aop("txREAD_COMMITTED")
    public void updateSysUser(String pullTime, String sourceType, String[] columnNames, String partGroupId, boolean isInvert) {
        try {
            // Only users with a login name are loaded. toMap throws IllegalStateException on a
            // duplicate login name, which the outer catch rewraps.
            List<Sys_user> users = sysUserService.query(Cnd.where("loginname", "is not", null));
            Map<String, Sys_user> userMap = users.stream().collect(Collectors.toMap(sys_user -> sys_user.getLoginname(), sys_user -> sys_user));
            List<UserSource> sources = new ArrayList<>();
            List<UserHistory> histories = new CopyOnWriteArrayList<>();
            List<String> deleteMemberAndWelfareList = new CopyOnWriteArrayList<>();
            Map<String, String> userPartMap = new HashMap<>();
            // A group id narrows the source rows to that group's members, or with isInvert to
            // everyone outside it.
            if (Strings.isNotBlank(partGroupId)) {
                Sql sql = Sqls.create("select u.loginname from user_part up left join `user` u on u.id=up.userId  where up.groupId = @groupId").setParam("groupId", partGroupId);
                List<String> loginNameList = userPatUpService.listMap(sql).stream().map(row -> row.getString("loginname")).collect(Collectors.toList());
                if (isInvert) {
                    // groupBy on loginname keeps one source row per login.
                    sources = query(Cnd.where("pullTime", "=", pullTime).and("loginname", "not in", loginNameList).groupBy("loginname"));
                    // In inverted mode the map holds every selected login, so the "part" branch
                    // can update all of them.
                    userPartMap = sources.stream().collect(Collectors.toMap(Sys_user::getLoginname, Sys_user::getLoginname));
                } else {
                    // In normal mode the map is built from the group's entries, while the sources
                    // are limited to the group's login names.
                    userPartMap = userPatUpService.query(Cnd.where("groupId", "=", partGroupId)).stream().collect(Collectors.toMap(UserPartUp::getLoginname, UserPartUp::getLoginname));
                    sources = query(Cnd.where("pullTime", "=", pullTime).and("loginname", "in", loginNameList).groupBy("loginname"));
                }
            } else {
                // With no group, userPartMap stays empty, so "part" mode adds nothing to the
                // update list.
                sources = query(Cnd.where("pullTime", "=", pullTime).groupBy("loginname"));
            }
            // The AtomicReference lets the batch lambdas swap in a column-filtered Dao for
            // massUpdatesAsync. It starts as the plain dao.
            AtomicReference<Dao> filterColumnDao = new AtomicReference<>(dao());
            List<Sys_user> needDoUpdateList = new CopyOnWriteArrayList<>();
            List<Sys_user> needInitUserList = new CopyOnWriteArrayList<>();
            List<Sys_user_role> userRoles = new CopyOnWriteArrayList<>();

            // 获取CPU核心数，然后乘以适当的倍数来设置线程数
            int numberOfThreads = Runtime.getRuntime().availableProcessors() * 2; // 例如，设置2倍核心数的线程数
            // 创建线程池
            ExecutorService executor = Executors.newFixedThreadPool(numberOfThreads);
            List<CompletableFuture<Void>> futures = new CopyOnWriteArrayList<>();

            // For example, 450 sources become three tasks covering indexes 0–199, 200–399 and
            // 400–449.
            int batchSize = 200; // 这个是创建线程的批次

            try {
                for (int i = 0; i < sources.size(); i += batchSize) {
                    int end = Math.min(i + batchSize, sources.size());
                    List<UserSource> batch = sources.subList(i, end);

                    // A final copy is taken because the lambda cannot capture userPartMap, which
                    // is reassigned above.
                    final Map<String, String> finalUserPartMap = userPartMap; // 创建final引用

                    CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                        for (UserSource source : batch) {
                            // Nulling these flags before the copy means updateIgnoreNull leaves
                            // existing membership values alone, except where the next check sets
                            // them to 0.
                            source.setMember(null);
                            source.setWelfareMember(null);
                            source.setAidFundMember(null);
                            Sys_user user = userMap.get(source.getLoginname());
                            // The change type is decided from the raw source row against the
                            // existing user, before the copy u is built.
                            UserChangeType changeType = getChangeType(source, user, sourceType);
                            Sys_user u = new Sys_user();
                            BeanUtils.copyProperties(source, u);
                            //按更新类型处理
                            switch (sourceType) {
                                //全量更新：已存在的用户加入更新列表
                                case "all":
                                    // Existing users keep their own id so the update targets their
                                    // row. Unknown logins take the source id.
                                    u.setId(user == null ? source.getId() : user.getId());
                                    if (user != null) {
                                        needDoUpdateList.add(u);
                                    }
                                    break;
                                // "add" never queues updates. Only new users are inserted in this
                                // mode.
                                case "add":
                                    u.setId(source.getId());
                                    break;
                                case "part":
                                    u.setId(user == null ? source.getId() : user.getId());
                                    if (columnNames != null && columnNames.length > 0) {
                                        // The column names are joined into the active-field regex,
                                        // e.g. {"phone","email"} gives "^(phone|email)$", with
                                        // ignore-null enabled.
                                        String activeColumn = String.join("|", columnNames);
                                        FieldFilter fieldFilter =
                                                FieldFilter.create(Sys_user.class, "^(" + activeColumn + ")$", null, true);
                                        filterColumnDao.set(Daos.ext(dao(), fieldFilter));
                                    }
                                    // Only users that already exist and appear in the group map
                                    // are updated.
                                    if (Strings.isNotBlank(finalUserPartMap.get(u.getLoginname())) && user != null) {
                                        needDoUpdateList.add(u);
                                    }
                                    break;
                            }
                            // For these three states both flags are forced to 0 and the id is
                            // queued for role removal.
                            if (StrUtil.isNotBlank(u.getUserState()) && List.of("退休", "出站", "调出").contains(u.getUserState())) {
                                u.setMember(0);
                                u.setWelfareMember(0);
                                deleteMemberAndWelfareList.add(u.getId());
                            }
                            if (changeType != null) {
                                // A new user is initialised, queued for insert with the default
                                // role and a history row, then `continue` skips the unit-change
                                // and history steps below.
                                if (changeType == UserChangeType.NEW) {
                                    user = UserMode.initUser(u);
                                    needInitUserList.add(user);
                                    Sys_user_role userRole = new Sys_user_role();
                                    userRole.setUserId(user.getId());
                                    userRole.setRoleId(UserMode.PUBLIC_ROLE_ID);
                                    userRoles.add(userRole);
                                    histories.add(createUserHistory(user, changeType));
                                    continue;
                                }
                                if (changeType == UserChangeType.UNIT_CHANGE) {
                                    // The broadcast carries the user id, code 3, the old unit and
                                    // the new unit.
                                    UserChangePublisher
                                            .broadcast(new UserChangeMsg(List.of(user.getId()), 3, user.getUnitid(), u.getUnitid()));
                                }
                                histories.add(createUserHistory(user, changeType));
                            }
                        }
                    }, executor);
                    futures.add(future);
                }
                // 等待所有任务完成
                CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).join();
            } finally {
                executor.shutdown();
            }

            if (Lang.isNotEmpty(needInitUserList)) {
                // Inserts run on the calling thread only after all batches have finished filling
                // the lists.
                sysUserService.fastInsert(needInitUserList);
                //新增人员和权限：先将旧的权限清除掉，再增加新的
                List<String> userIdList = userRoles.stream().map(Sys_user_role::getUserId).collect(Collectors.toList());
                // Existing role rows for these ids are cleared before inserting, so a rerun does
                // not duplicate them.
                sysUserRoleService.dao().clear(Sys_user_role.class, Cnd.where("userId", "in", userIdList));
                sysUserRoleService.insert(userRoles);
            }

            if (Lang.isNotEmpty(deleteMemberAndWelfareList)) {
                // Only the single listed role is removed for users queued by the state check.
                sysUserRoleService.dao().clear(Sys_user_role.class,
                        Cnd.where("userId", "in", deleteMemberAndWelfareList).and("roleId", "in", Lang.array(UserMode.MEMBER_ROLE_ID)));
            }
            if ("part".equals(sourceType)) {
                // "part" mode updates through the filtered Dao, so only the configured columns are
                // affected.
                massUpdatesAsync(needDoUpdateList, true, filterColumnDao);
            } else {
                massUpdatesAsync(needDoUpdateList, false, null);
            }
            // History rows are written after the user writes, in one bulk insert.
            historyUserService.dao().fastInsert(histories);
            //同步用户状态
            userPatUpService.renewUserState();
        } catch (Exception e) {
            // Every failure is rethrown unchecked, so the transaction wrapper sees it as an error.
            e.printStackTrace();
            // 抛出了异常,这里也要返回异常结果
            throw new RuntimeException(e);
        }
    }

    /**
     * 获取改变类型
     */
    private UserChangeType getChangeType(Sys_user source, Sys_user user, String sourceType) {
        // A missing user means NEW in every mode, including "add".
        if (user == null) {
            return UserChangeType.NEW;
        }
        if ("add".equals(sourceType)) { //添加情况就只是看用户是否有，有了就不管了
            return null;
        }
        // A unit difference takes precedence over a state difference. A blank source unit never
        // counts as a change.
        if (!StringUtils.isEmpty(source.getUnitid()) && !source.getUnitid().equals(user.getUnitid())) {
            return UserChangeType.UNIT_CHANGE;
        }
        // Both states must be present and differ. The change type is then looked up from the
        // source state text.
        if (!StringUtils.isEmpty(user.getUserState()) && StrUtil.isNotBlank(source.getUserState()) && !source.getUserState().equals(user.getUserState())) {
            return io.v.nutz.lang.Enum.instance(UserChangeType.class, source.getUserState());
        }
        return null;
    }

    /**
     * 创建人员历史
     */
    private UserHistory createUserHistory(Sys_user user, UserChangeType changeType) {
        // changeTime is set after the property copy, so it always holds the current time rather
        // than any copied value.
        UserHistory history = new UserHistory();
        history.setId(R.UU32());
        BeanUtils.copyProperties(user, history);
        history.setChangeTime(new Date());
        history.setChangeType(changeType.getCode());
        return history;
    }

    // Writes the users in batches of 200 on the calling thread, inside its transaction, through
    // either the filtered Dao (part mode) or the plain one.
    private void massUpdatesAsync(List<Sys_user> needDoUpdateList, Boolean isPart, AtomicReference<Dao> filterColumnDao) {
        ExecutorCompletionService<Void> ecs = new ExecutorCompletionService<>(Runnable::run);
        int batchSize = 200; // 这个是每批次传入的参数
        // The shared lock lets only one updateIgnoreNull run at a time, so the batches are written
        // one after another.
        Lock lock = new ReentrantLock(); // 使用显式锁
        try {
            for (int i = 0; i < needDoUpdateList.size(); i += batchSize) {
                final int end = Math.min(i + batchSize, needDoUpdateList.size());
                List<Sys_user> batch = needDoUpdateList.subList(i, end);
                ecs.submit(() -> {
                    Dao daoToUse = isPart ? filterColumnDao.get() : dao();
                    lock.lock();
                    try {
                        daoToUse.updateIgnoreNull(batch);
                    } finally {
                        lock.unlock();
                    }
                    return null;
                });
            }
            // 等待所有任务完成
            for (int i = 0; i < needDoUpdateList.size(); i += batchSize) {
                try {
                    Future<Void> future = ecs.take();
                    // get rethrows a batch's failure as an ExecutionException, which aborts the
                    // wait and is rethrown.
                    future.get(); // 检查是否抛出异常
                } catch (InterruptedException | ExecutionException e) {
                    if (e instanceof InterruptedException) {
                        Thread.currentThread().interrupt(); // 重新设置中断状态
                    }
                    throw new RuntimeException("Error during batch update", e);
                }
            }
        } catch (Exception e) {
            log.error("Error in massUpdatesAsync", e);
            throw new RuntimeException("Error in massUpdatesAsync", e);
        }
    }
}
