/*
 * Outside code: a stand-in for the peer-to-peer chat room library (eastmoney.p2pchat), which no
 * registry serves, written from its callers in this project.
 */
package eastmoney.p2pchat;

/**
 * Stand-in: the owner of a chat room, told what happens in it.
 */
public interface IRoomObject {
}
