/*
 * Stand-in POA: changing items (modify, link, move, purge, status marks, retract, reply, forward, stub, restore), categories, custom fields and resolving recipients.
 */
package standin;

abstract class ChangeOps extends CoreOps {
    ChangeOps(PostOffice po) {
        super(po);
    }
}
