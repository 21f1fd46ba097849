/*
 * Seven empty marker interfaces declared together, none with members.
 */
package session

interface Session

interface SessionConfig

interface SessionResult

interface Connection

interface Listener

interface Publisher

interface ServiceBinder
