-- Stand-in settings row for general.intparametro, pointing at this machine: smtp is the GreenMail
-- stand-in started by start.sh; smtppass is 'clave-smtp' encrypted as Correo expects (see README).
insert into general.intparametro (correoint, fragata, archivos, produccion, keySesion, ldap, smtp, smtpPort,
  smtpuser, smtppass)
values ('compras@belrelia.test', 'http://127.0.0.1:8080/fragata', 'run', false, '60e617b891b1cedc140684b090df2e76ea35e88c0e47a835', 'ldap://127.0.0.1:389',
  '127.0.0.1', 3025, 'fragata@belrelia.test', 'rBMzPD5+uQ2BcsZRlIOvtQ==');
