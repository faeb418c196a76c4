-- Intranet (SQL Server in production, PostgreSQL here): settings and audit log.
create schema general;
create table general.intparametro (correoint varchar(100), fragata varchar(200), archivos varchar(200),
  produccion boolean, keySesion varchar(48), ldap varchar(200), smtp varchar(100), smtpPort integer,
  smtpuser varchar(100), smtppass varchar(200));
create table general.Intlog (menu bigint, usuario bigint, accion varchar(100), detalle varchar(4000),
  id_objeto varchar(100), fecha timestamp);
