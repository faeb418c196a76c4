-- InterERP (SQL Server in production, PostgreSQL here): settings and audit log.
create schema md_confi;
create schema md_admin;
create table md_confi.param (archivos varchar(200), produccion boolean, keySesion varchar(48), ldap varchar(200),
  smtp varchar(100), smtpPort integer, iva integer, smtpuser varchar(100), smtppass varchar(200));
create table md_admin.emlog (modul_id bigint, opsis_id bigint, subop_id bigint, emusr_id bigint, fecha timestamp,
  accsi_id bigint, objeto_antes text, objeto_despues text, empre_id bigint);
