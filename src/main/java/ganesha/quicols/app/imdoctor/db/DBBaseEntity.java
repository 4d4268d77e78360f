/*
 * Empty base type that the tables' Insert and Update accept and downcast.
 */
package ganesha.quicols.app.imdoctor.db;

abstract public class DBBaseEntity
{
}
