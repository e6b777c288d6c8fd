/*
 * Stand-in POA: the address book's group members and proxy access.
 */
package standin;

abstract class DirectoryOps extends ChangeOps {
    DirectoryOps(PostOffice po) {
        super(po);
    }
}
