-- Stand-in settings row for md_confi.param, pointing at this machine (same SMTP user as the Intranet row).
insert into md_confi.param (archivos, produccion, keySesion, ldap, smtp, smtpPort, iva, smtpuser, smtppass)
values ('run', false, 'eba6b7cb0e20820ed1a67514cc134ef498d9c945ee4d9558', 'ldap://127.0.0.1:389', '127.0.0.1', 3025, 12, 'fragata@belrelia.test', 'rBMzPD5+uQ2BcsZRlIOvtQ==');
