/*
 * Stand-in POA: scheduling, free/busy, timestamps, and the mailbox's settings and lists.
 */
package standin;

abstract class ScheduleOps extends DirectoryOps {
    ScheduleOps(PostOffice po) {
        super(po);
    }
}
