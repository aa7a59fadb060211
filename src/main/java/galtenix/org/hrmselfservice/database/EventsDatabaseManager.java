package galtenix.org.hrmselfservice.database;

/**
 * Owner of the event schedule tables (events, days, tracks, bookmarks) kept beside the task
 * tables; the task database names it in its upgrade log.
 */
public class EventsDatabaseManager {
}
